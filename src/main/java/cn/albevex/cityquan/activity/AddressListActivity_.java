/*
 * Binds the address-list screen's views and click handlers to the AddressListActivity fields once
 * the layout is set. onCreate registers this object on its own notifier, runs the superclass
 * onCreate, restores the previous notifier and then inflates activity_address_list. Every
 * setContentView variant fires that notifier, which calls onViewChanged to look up each view,
 * attach listeners and finally call initView, so initView only runs after the fields are assigned.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.BaseEditText;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class AddressListActivity_ extends AddressListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier are
     * called back after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instances_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        // Runs while onViewChangedNotifier_ is the swapped-in notifier, so this registration lands
        // on this activity's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before super.onCreate and back afterwards keeps any
        // registration made during creation scoped to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_address_list);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        // A lookup yields null when the id is absent from the layout, which is why each listener
        // below is attached only after a null check.
        listView = (XListView) hasViews.internalFindViewById(R.id.listView);
        clearIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        locateLink = ((TextView) hasViews.internalFindViewById(R.id.tv_go_setting));
        searchEditText = ((BaseEditText) hasViews.internalFindViewById(R.id.edt_search_address));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_no_wifi));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_no_data));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.tv_no_data_tip));
        locationPanel = (hasViews.internalFindViewById(R.id.loading));
        if (locateLink!= null) {
            locateLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressListActivity_.this.checkLocation();
                }

            }
            );
        }
        if (clearIcon!= null) {
            clearIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddressListActivity_.this.iv_back();
                }

            }
            );
        }
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked row's position is passed unchanged to finishWithResult.
                    AddressListActivity_.this.finishWithResult(position);
                }

            }
            );
        }
        // Called last so initView sees every field bound and every listener attached.
        initView();
    }

}
