/*
 * Extends PostsLikeUserActivity to bind its views and back button and to start it. onCreate
 * registers this activity with its own notifier while the parent's onCreate runs, restores the
 * previous notifier, then sets activity_yeah_loves. Every setContentView override fires the
 * notifier, which calls onViewChanged: the views are looked up, the back view is wired to onBack,
 * and initView starts the first load. No extras are copied, because the parent reads tid and site
 * from the intent itself.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class PostsLikeUserActivity_
    extends PostsLikeUserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> components = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed, which is injector while onCreate runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // install this activity's injector while onCreate runs, then restore the previous one
        OnViewChangedNotifier injectors_ = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injectors_);
        // Setting the layout last triggers onViewChanged and with it the first load.
        setContentView(R.layout.activity_yeah_loves);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((XListView) finder.internalFindViewById(R.id.listView));
        titleView = ((TextView) finder.internalFindViewById(R.id.tv_title));
        headLayout = finder.internalFindViewById(R.id.head_layout);
        noDataView = finder.internalFindViewById(R.id.view_nodata);
        loadingView = finder.internalFindViewById(R.id.loading);
        View view_back = finder.internalFindViewById(R.id.iv_back);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostsLikeUserActivity_.this.onBack();
                }

            });
        }
        // Has to follow the lookups, since initView uses titleView, headLayout and listView.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

}
