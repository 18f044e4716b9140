/*
 * Binds FollowCircleFragment's views using the AndroidAnnotations notifier pattern. onCreate swaps
 * in this instance's notifier so that injectMembers registers the fragment as its listener, and
 * onViewCreated then fires onViewChanged, which looks up the five views, wires the tip and retry
 * clicks and calls initAfterCreate. onCreateView inflates fragment_home_hot unless the parent
 * returns a view, and onDestroyView clears every bound view.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class HomeHotFragment extends FollowCircleFragment implements HasViews,
    OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> instanceCache = new HashMap<>();

  private void injectMembers(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    // Returns null before onCreateView and after onDestroyView.
    if (rootView == null) return null;
    return rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is restored after super.onCreate, so the registration lands only on
    // this instance's injector.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
    injectMembers(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if ((this.rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
      this.rootView = inflater.inflate(R.layout.fragment_home_hot, container, false);
    }
    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.rootView = null;
    this.listView = null;
    this.loadingView = null;
    this.noDataView = null;
    this.tipContent = null;
    this.tipText = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.listView = hasViews.internalFindViewById(R.id.listview);
    this.loadingView = hasViews.internalFindViewById(R.id.loading);
    this.noDataView = hasViews.internalFindViewById(R.id.view_nodata);
    this.tipContent = hasViews.internalFindViewById(R.id.rl_tip_content);
    this.tipText = hasViews.internalFindViewById(R.id.tv_tip);
    // Listeners are set only when the layout contains those views.
    if (this.tipText != null) {
      this.tipText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onNewUserTipClick();
        }
      });
    }
    if (this.noDataView != null) {
      this.noDataView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onNoDataRetry();
        }
      });
    }
    // Runs after binding, since setupListView and the first load use listView and loadingView.
    this.initAfterCreate();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must follow super.onViewCreated; it triggers onViewChanged with this fragment as the source
    // of views.
    injector.notifyViewChanged(this);
  }
}
