/*
 * Binds the settings screen's views once its layout is set. onCreate swaps in the activity's own
 * notifier while init_ registers the activity as its listener. It then restores the previous
 * notifier and sets the layout. Each setContentView overload notifies that notifier, which calls
 * onViewChanged to look up the list and flow views, wire the back button and run initView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.flow.FlowLayout;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SettingActivity_
    extends SettingActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> providers = new HashMap<Class<?> ,Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Unchecked cast: returns null when no view has this id, and a wrong target type fails with
     * ClassCastException where the result is assigned.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ go to this activity's own notifier.
        final OnViewChangedNotifier injector_ = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(injector_);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These lookups are not null-checked, so initView sees null fields if the layout lacks
        // either id.
        listView = ((ExpandableListView) finder.internalFindViewById(R.id.listview));
        flowLayout = ((FlowLayout) finder.internalFindViewById(R.id.rcl_privacy));
        View _view = finder.internalFindViewById(R.id.back);
        if (_view!= null) {
            _view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingActivity_.this.closeActivity();
                }

            });
        }

        // initView runs last, after the fields and back handler are set, so it can use them.
        initView();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Notifies only after the layout is in place, so onViewChanged can find its views; the
        // other two overloads follow the same order.
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(((HasViews) this));
    }

}
