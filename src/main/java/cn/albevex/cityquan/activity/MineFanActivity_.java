/*
 * Binds MineFanActivity's views through the AndroidAnnotations view-change notifier. onCreate
 * registers this activity as a listener on its own notifier, runs the parent onCreate, and then
 * sets the layout. Every setContentView override fires onViewChanged, which looks up the title,
 * back button, indicator and pager, wires the back click, and finally calls initView. The parent's
 * view fields are therefore usable only after a setContentView call.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class MineFanActivity_ extends MineFanActivity implements HasViews, OnViewChangedListener {

    /**
     * This instance's own notifier; init_ registers on whichever notifier is current, which is why
     * onCreate swaps this one in.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException at its own assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs injectionHelper as the current notifier and keeps the previous one.
        // Registration in init_ then lands on this instance's notifier, and the previous notifier
        // is restored once the parent onCreate has run.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set after the notifier is restored, yet notifyViewChanged still reaches
        // this activity, because it registered directly on injectionHelper.
        setContentView(R.layout.activity_mypost);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        backButton = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        indicator = (TabPageIndicator) hasViews.internalFindViewById(R.id.indicator);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        // The click listener is attached only if the layout contains the back view.
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        // Runs last, once every field above has been assigned.
        initView();
    }
}
