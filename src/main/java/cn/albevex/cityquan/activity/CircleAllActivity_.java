/*
 * Subclass that connects the layout to CircleAllActivity. It sets activity_circle_all as the
 * content, looks up the four view fields, attaches the back, finish and retry click handlers, and
 * then calls initViews. The base onCreate runs before the layout is set, so the lists and adapters
 * already exist when initViews attaches them.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class CircleAllActivity_ extends CircleAllActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; each setContentView override fires it, which calls
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while init_ and the base onCreate run, so the
        // registration in init_ goes to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate so the adapters exist by the time onViewChanged calls
        // initViews.
        setContentView(R.layout.activity_circle_all);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies after setting the content, so view fields are
        // rebound and initViews runs again.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tabListView = ((ListView) hasViews.internalFindViewById(R.id.tab_list));
        circleListView = ((XListView) hasViews.internalFindViewById(R.id.lv_circle_list));
        loadingView = hasViews.internalFindViewById(R.id.loading);
        noDataView = hasViews.internalFindViewById(R.id.view_nodata);
        View view_noData = noDataView;
        View iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View tv_finish = hasViews.internalFindViewById(R.id.tv_finish);
        // Handlers are attached only to views present in the layout; an id that is not found is
        // skipped.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleAllActivity_.this.onBackClicked();
                }
            });
        }
        if (tv_finish!= null) {
            tv_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleAllActivity_.this.onFinishClicked();
                }
            });
        }
        // Tapping the no-data view retries the tab request.
        if (view_noData!= null) {
            view_noData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleAllActivity_.this.retryLoadTabs();
                }
            });
        }
        // Runs last, once every view field is set, since initViews uses them.
        initViews();
    }

}
