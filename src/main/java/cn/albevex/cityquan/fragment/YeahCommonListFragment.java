/*
 * Binds the layout_list_common views for YeahListFragment and wires its list interaction. onCreate
 * installs this instance's notifier so init_ registers the fragment as listener, then restores the
 * previous notifier. After onViewCreated the notifier calls onViewChanged, which looks up
 * listView, noDataView and loadingView, routes taps to openDetail and long presses to
 * showDeletePopup, and finally calls loadInitialData. No fragment arguments are read.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class YeahCommonListFragment extends cn.albevex.cityquan.fragment.YeahListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView sets the content view and again after onDestroyView clears it.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier only for the duration of onCreate makes init_ register against
        // it without changing the shared notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layout_list_common is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_list_common, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super so the parent teardown can still reach the list; afterwards lookups
        // return null until a new view is created.
        contentView_ = null;
        listView = null;
        noDataView = null;
        loadingView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((cn.albevex.cityquan.widget.XListView) hasViews.internalFindViewById(R.id.listView));
        noDataView = hasViews.internalFindViewById(R.id.view_nodata);
        loadingView = hasViews.internalFindViewById(R.id.loading);
        // Listeners are attached only when the list was found; loadInitialData still runs either
        // way.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Passes the clicked position unchanged to openDetail.
                    YeahCommonListFragment.this.openDetail(i);
                }

            }
            );
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    YeahCommonListFragment.this.showDeletePopup(i);
                    // Returning true consumes the long press, so the regular item click does not
                    // also fire.
                    return true;
                }

            }
            );
        }
        loadInitialData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once the view exists, so the lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
