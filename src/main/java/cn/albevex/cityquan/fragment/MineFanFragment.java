/*
 * Concrete MineFanListFragment that fills the list type and view fields through the
 * AndroidAnnotations view-change notifier. The Builder stores the type in the arguments under
 * "fragmentType". onCreate installs this fragment's notifier, registers the fragment and copies
 * the type before the superclass runs, then restores the previous notifier. onCreateView falls
 * back to layout_list_common. onViewCreated fires the notifier, which calls onViewChanged to look
 * up the list, empty and loading views and then start initView.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MineFanFragment extends MineFanListFragment implements HasViews, OnViewChangedListener {
  /**
   * Fills the inherited argument bundle; build attaches it to a new MineFanFragment, so
   * readArguments can read it back in onCreate.
   */
  public static class Builder extends FragmentBuilder<Builder, MineFanListFragment> {
    public MineFanListFragment build() {
      MineFanListFragment fragment = new MineFanFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public Builder setType(int value) {
      args.putInt("fragmentType", value);
      return this;
    }
  }

  /**
   * Notifier that collects this fragment as a listener during onCreate and is fired once the view
   * exists.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

  public static Builder newBuilder() {
    return new Builder();
  }

  
  private View rootView;

  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments();
  }

  private void readArguments() {
    Bundle args = getArguments();
    // With no "fragmentType" argument, type keeps its default of 0, which selects the
    // followed-users list.
    if (args != null && args.containsKey("fragmentType")) {
      type = args.getInt("fragmentType");
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // Lookups made before onCreateView or after onDestroyView return null instead of failing.
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap must surround injectDependencies: registerOnViewChangedListener adds this fragment
    // to whichever notifier is current, so the previous one is put back afterwards.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The layout is inflated here only when the superclass supplies no view of its own.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.layout_list_common, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references after the view is destroyed keeps later code from using views
    // of a discarded layout.
    rootView = null;
    listView = null;
    emptyView = null;
    loadingView = null;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Runs from onViewCreated, so the layout exists. The views must be assigned before initView,
    // which uses listView and loadingView at once.
    listView = (XListView) finder.internalFindViewById(R.id.listView);
    emptyView = finder.internalFindViewById(R.id.view_nodata);
    loadingView = finder.internalFindViewById(R.id.loading);
    initView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  
}
