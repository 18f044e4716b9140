/*
 * Subclass of LocateActivity that reads the incoming locate_info extra, binds the list, back icon
 * and title, and routes list taps and results. onCreate swaps in its own notifier, runs init_ to
 * register and read extras, calls the parent onCreate and restores the notifier. setContentView
 * then triggers onViewChanged, which binds views, attaches listeners and finally calls initView.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.bean.LocateBean;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class LocateActivity_
    extends LocateActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> instanceCache = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this) ;
        // Extras are read before the parent onCreate and the layout, so initialLocate is already
        // set when initView preselects from it.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("locate_info")) {
                // Left unchanged when the key is missing, in which case initView preselects
                // nothing.
                initialLocate = ((LocateBean) extras_.getSerializable("locate_info"));
            }
        }
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101, the address screen, is handled, whatever the result code; data
        // may be null.
        switch (requestCode) {
            case 101:
                onResultFromWriteLocate(data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier) ;
        setContentView(R.layout.activity_locate);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        backButton = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        {
            View view = backButton;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LocateActivity_.this.iv_back();
                    }
                }
                    );
            }
        }
        {
            AdapterView adapterView = listView;
            if (adapterView!= null) {
                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list position is passed on as the row index into locateItems.
                        LocateActivity_.this.onLocateItemClick(position);
                    }
                }
                    );
            }
        }
        // Runs last because initView fills listView and titleView, which must be bound first. Each
        // setContentView call reaches here again, rebuilding the list and repeating the permission
        // request.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes initialLocate but does not rerun initView, so the list keeps its
        // current selection.
        injectExtras_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

}
