/*
 * Adds view lookup and click wiring around CircleMineFragment's lifecycle. onCreate registers this
 * fragment with its own notifier. onCreateView keeps the parent's view or inflates
 * fragment_circle. onViewCreated makes the notifier call onViewChanged, which looks views up
 * through internalFindViewById in contentView_. onDestroyView clears every view reference, so code
 * using those fields must run between onViewChanged and onDestroyView.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

/**
 * Binds the views CircleMineFragment declares (its @EFragment layout and @ViewById ids) once the
 * view exists, wires its click handlers, then calls initViews.
 */
public final class CircleMineFragment_ extends CircleMineFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * Registers this fragment on whichever notifier is current. onCreate swaps in
     * onViewChangedNotifier_ first, so the registration lands there. savedInstanceState is not
     * used.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then give null
        // instead of throwing.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only around init_ and super.onCreate, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A null from super means the parent supplies no view. The layout is then inflated without
        // attaching it to container, and the returned view is attached for it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_circle, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent runs first, then the references are dropped so a finished view hierarchy is
        // not kept alive.
        super.onDestroyView();
        contentView_ = null;
        errorView = null;
        listView = null;
        emptyView = null;
        tipLayout = null;
        tipText = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the parent's onViewCreated sees the view fields still unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        errorView = hasViews.internalFindViewById(R.id.errorView);
        // Each cast throws ClassCastException if its id names a view of another type.
        listView = (XListView) hasViews.internalFindViewById(R.id.listView);
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        tipLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.tip_layout);
        tipText = (TextView) hasViews.internalFindViewById(R.id.tip_text);
        View searchButton = hasViews.internalFindViewById(R.id.iv_search);
        View moreButton = hasViews.internalFindViewById(R.id.iv_more_circle);
        // Each listener is set only when its view is found, so a layout without that id simply has
        // no such click.
        if (tipText != null) {
            tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleMineFragment_.this.goToLogin();
                }
            });
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleMineFragment_.this.openSearch();
                }
            });
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CircleMineFragment_.this.openAllCircles();
                }
            });
        }
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The error view's click goes to reloadAfterLogin, not to a plain reload.
                    CircleMineFragment_.this.reloadAfterLogin();
                }
            });
        }
        // Runs after every field above is set, as the @AfterViews method.
        initViews();
    }

}
