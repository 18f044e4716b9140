package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b7.a_2;
import b7.b_2;
import b7.c_2;

import cn.albevex.cityquan.view.BaseEditText;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class AddressListActivity_ extends AddressListActivity
    implements a_2, b_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private final Map<Class<?>, Object> instances_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        c_2.b(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.c(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousNotifier);
        setContentView(R.layout.activity_address_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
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
                    AddressListActivity_.this.onSelected(position);
                }

            }
            );
        }
        initView();
    }

}
