/*
 * Fills newUser from the "new_user" intent extra and binds the pager from layout_guide, then runs
 * GuideActivity.init. The extra is read in init_, before the parent's onCreate, and the layout is
 * set after it. So by the time setContentView leads to onViewChanged and init, newUser is set and
 * pageImageResIds holds its entries.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class GuideActivity_ extends GuideActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> nonConfigInstances = new HashMap<Class<?>, Object>();


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * When there are no extras or the key is absent, newUser keeps its current value, which is
     * false on a fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("new_user")) {
                newUser = extras_.getBoolean("new_user");
            }
        }
    }


    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) findViewById(viewId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectorHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Setting the layout triggers onViewChanged and so init. It comes after super.onCreate, so
        // the parent's image list is already filled.
        setContentView(R.layout.layout_guide);

    }


    @Override
    public void onViewChanged(HasViews otherViewHolder) {

        pager = (ViewPager) otherViewHolder.internalFindViewById(R.id.pager);

        // init calls setAdapter on pager, so a layout without R.id.pager leads to a
        // NullPointerException there.
        init();

    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates newUser only; the pages already built stay as they are until init
        // runs again.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper.notifyViewChanged(this);
    }

}
