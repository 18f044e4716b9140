/*
 * Binds MapActivity to its intent and its activity_map layout. onCreate registers with its own
 * notifier and copies the "address" extra into location before super.onCreate runs. It then
 * restores the previous notifier and sets the layout. Setting the layout fires onViewChanged,
 * which finds the title, attaches the back and navigate handlers, and calls initView. setIntent
 * re-reads the extras so that location follows a replaced intent.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.bean.LocationBean;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MapActivity_ extends MapActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate and before any layout is set, so location is
        // ready when initView runs.
        injectExtras_();
    }

    /**
     * Leaves location unchanged when there are no extras or no "address" key, so a later intent
     * without it keeps the earlier value.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("address")) {
            this.location = (LocationBean) extras.getSerializable("address");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Use this activity's notifier while the superclass is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.activity_map);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        this.titleView = (TextView) viewFinder.internalFindViewById(R.id.tv_title);
        // The back and navigate views are kept only as locals, and each handler is attached only
        // if its view was found.
        View backView = viewFinder.internalFindViewById(R.id.iv_back);
        View navView = viewFinder.internalFindViewById(R.id.tv_nav);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapActivity_.this.back();
                }
            });
        }
        if (navView != null) {
            navView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapActivity_.this.navigate();
                }
            });
        }
        // initView calls titleView.setText without a null check, so activity_map must contain
        // tv_title or a NullPointerException follows.
        initView();
    }

    @Override
    public void setContentView(int i) {
        super.setContentView(i);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    /**
     * Replacing the intent re-injects location but does not rerun initView, so the marker view is
     * rebuilt only when the content changes again.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
