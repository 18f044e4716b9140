/*
 * Binds MinePostActivity's views after the layout is set. onCreate installs this instance's
 * notifier and registers the activity on it, runs the parent onCreate, restores the previous
 * notifier, and only then sets the layout. Every setContentView override fires notifyViewChanged,
 * which calls back onViewChanged to look up the views, attach the back handler and call initView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MinePostActivity_ extends MinePostActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The previous notifier is kept so it can be put back after registration, leaving whatever
        // was installed before in place.
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
        // Runs after registration so the resulting notifyViewChanged reaches onViewChanged;
        // setting the layout earlier would leave the fields unbound.
        setContentView(R.layout.activity_mypost);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        tv_title = (TextView)viewfinder.internalFindViewById(R.id.tv_title);
        iv_back_button = (ImageView)viewfinder.internalFindViewById(R.id.iv_back);
        mIndicator = (TabPageIndicator)viewfinder.internalFindViewById(R.id.indicator);
        vp_Forum = (ViewPager)viewfinder.internalFindViewById(R.id.pager);
        View view = iv_back_button;
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view1)
                {
                    iv_back();
                }

            });
        // Called last, because initView uses tv_title, vp_Forum and mIndicator, which are assigned
        // just above.
        initView();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }
}
