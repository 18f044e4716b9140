/*
 * Adds view binding, argument injection and a builder to SearchHistoryFragment, using the same
 * notifier pattern. Before the parent's onCreate runs, onCreate registers this fragment with its
 * own notifier and copies the "mType" argument into keyword. onViewCreated then triggers
 * onViewChanged, which binds listView, wires item clicks and calls refresh. The nested builder
 * stores a type string under "mType" and returns a SearchHistoryFragment2 that carries those
 * arguments.
 */
package cn.albevex.cityquan.fragment;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class SearchHistoryFragment2 extends SearchHistoryFragment
    implements HasViews, OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> instanceCache = new HashMap<>();

  /**
   * The way to create the fragment with arguments: chain search(type), then build().
   */
  public static SearchHistoryFragmentBuilder newBuilder() {
    return new SearchHistoryFragmentBuilder();
  }

  private void injectMembers(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Arguments are read before super.onCreate, so keyword is already set when the parent's
    // onCreate runs.
    injectArguments();
  }

  private void injectArguments() {
    BaseBundle arguments = getArguments();
    // Without the key, keyword keeps whatever value it already has.
    if (arguments != null && arguments.containsKey("mType")) {
      this.keyword = arguments.getString("mType");
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    if (rootView == null) return null;
    return rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
    injectMembers(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if ((this.rootView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
      // Falls back to fragment_search_history when the parent creates no view.
      this.rootView = inflater.inflate(R.layout.fragment_search_history, container, false);
    }
    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.rootView = null;
    // listView is the only view bound here, so it is the only one cleared.
    this.listView = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    this.listView = hasViews.internalFindViewById(R.id.listView);
    if (this.listView != null) {
      this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Passes the raw list position; any header offset is left to onHistoryItemClick.
          onHistoryItemClick(position);
        }
      });
    }
    // refresh runs after binding, so it can use listView.
    this.refresh();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  public static class SearchHistoryFragmentBuilder extends FragmentBuilder<SearchHistoryFragmentBuilder, SearchHistoryFragment> {
    public SearchHistoryFragment build() {
      SearchHistoryFragment2 fragment = new SearchHistoryFragment2();
      // args is the builder's bundle, filled by search before build.
      fragment.setArguments(args);
      return fragment;
    }

    public SearchHistoryFragmentBuilder search(String type) {
      // This is the same key that injectArguments reads back into keyword.
      args.putString("mType", type);
      return this;
    }
  }
}
