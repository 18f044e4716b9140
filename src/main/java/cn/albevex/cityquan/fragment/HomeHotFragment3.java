/*
 * Binds the views of the home-hot list screen for HomeHotFragment2 through an
 * OnViewChangedNotifier. onCreate makes this fragment's own injector the current notifier while
 * the fragment registers itself, and onCreateView supplies the root view. onViewCreated then fires
 * the injector, so onViewChanged looks up the list, loading, empty and tip views from that root,
 * attaches their click handlers and calls onCreateViews. onDestroyView drops every view reference,
 * so none outlive the view hierarchy.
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

import java.util.HashMap;
import java.util.Map;

public final class HomeHotFragment3 extends HomeHotFragment2 implements HasViews, OnViewChangedListener  {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> componentMap = new HashMap<Class<?>, Object>();
    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups go through the stored root view, so before onCreateView and after onDestroyView
        // every id resolves to null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
     		// Delivers onViewChanged to the listeners registered on this injector. onCreateView
     		// has already set rootView at this point, so the id lookups can find the views.
     		injector.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's injector, so the registration
        // in initViews attaches this fragment to its own injector. The previous notifier is
        // restored afterwards, so the swap only covers this onCreate.
        OnViewChangedNotifier preInjector = OnViewChangedNotifier.replaceNotifier(injector);
        this.initViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(preInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and fragment_home_hot is inflated
        // only when that is null. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(com.lorvotia.activity.R.layout.fragment_home_hot, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        listView = null;
        loadingView = null;
        emptyView = null;
        moreTipLayout = null;
        moreTipText = null;
    }

    private void initViews(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = finder.internalFindViewById(com.lorvotia.activity.R.id.listview);
        loadingView = finder.internalFindViewById(com.lorvotia.activity.R.id.loading);
        emptyView = finder.internalFindViewById(com.lorvotia.activity.R.id.view_nodata);
        moreTipLayout = (RelativeLayout) finder.internalFindViewById(com.lorvotia.activity.R.id.rl_tip_content);
        moreTipText = (TextView) finder.internalFindViewById(com.lorvotia.activity.R.id.tv_tip);
        // A view missing from the layout stays null and gets no click handler. Tapping the empty
        // view requests a fresh load from the server.
        if (moreTipText != null) moreTipText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onTipClicked();
            }
        });
        if (emptyView != null) emptyView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                refreshFromServer();
            }
        });
        // onCreateViews runs last, after all view fields are assigned.
        onCreateViews();
    }
}
