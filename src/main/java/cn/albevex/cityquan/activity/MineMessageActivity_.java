/*
 * Binds MineMessageActivity's views through the AndroidAnnotations view-change notifier. onCreate
 * registers this activity on its own notifier, runs the parent onCreate, and then sets the layout.
 * Each setContentView override fires onViewChanged. That method looks up the title, back and
 * read-all buttons, the indicator and the pager, wires the two clicks, and then calls initView.
 * The parent's initView and refreshBadges depend on those fields, so they only work after
 * setContentView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.CustomViewPager;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MineMessageActivity_ extends MineMessageActivity implements HasViews, OnViewChangedListener {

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
        // Installs injectionHelper while init_ registers this listener, then restores the previous
        // notifier after the parent onCreate has run.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The parent onCreate has already built the count listener here, so refreshBadges, reached
        // through initView, registers a listener that is not null.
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
        // The right-hand title view serves as the read-all button.
        readAllButton = (TextView) hasViews.internalFindViewById(R.id.tv_right);
        indicator = (TabPageIndicator) hasViews.internalFindViewById(R.id.indicator);
        viewPager = (CustomViewPager) hasViews.internalFindViewById(R.id.pager);
        // Clicks go through deleteCurrentPageIfIdle, which sends nothing when the current list is
        // empty or its page is not created yet.
        if (readAllButton != null) {
            readAllButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    deleteCurrentPageIfIdle();
                }
            });
        }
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
