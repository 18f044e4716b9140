/*
 * Binds YeahListFragment2's views and category argument through the AndroidAnnotations view-change
 * hooks. onCreate reads the string under "fragmentType" into categoryId before the parent's
 * onCreate runs. onViewCreated fires this fragment's own notifier, whose onViewChanged looks up
 * the list, empty and loading views and then calls setupList. YeahTopicBuilder creates instances
 * that carry that argument.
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

import cn.albevex.cityquan.widget.multicolumn.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class YeahTopicFragment extends YeahListFragment2
    implements HasViews, OnViewChangedListener {
    
  private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();
  /**
   * This notifier reaches this fragment only because onCreate makes it current while registering.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View rootView;

  public static YeahTopicBuilder newBuilder() {
    return new YeahTopicBuilder();
  }

  private void initInjector(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readTopicArgs();
  }

  @SuppressWarnings("unchecked")
  @Override public <T extends View> T internalFindViewById(int id) {
    // rootView is null before onCreateView and after onDestroyView, so lookups made then return
    // null.
    if (rootView == null) {
      return null;
    }
    return (T) rootView.findViewById(id);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is made current so that registerOnViewChangedListener attaches
    // to it. The previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_yeah_list, container, false);
    }
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The view fields are cleared, but the rows and adapter held by the parent survive for the
    // next setupList.
    rootView = null;
    listView = null;
    emptyView = null;
    loadingView = null;
  }

  @Override public void onViewChanged(HasViews finder) {
    listView = (XListView) finder.internalFindViewById(R.id.listView);
    emptyView = finder.internalFindViewById(R.id.view_nodata);
    loadingView = finder.internalFindViewById(R.id.loading);
    // setupList uses all three views, so it runs after the lookups.
    setupList();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  private void readTopicArgs() {
    Bundle bundle = getArguments();
    // Without the argument categoryId stays unset, and fetchList sends no cid.
    if (bundle != null && bundle.containsKey("fragmentType")) {
      categoryId = bundle.getString("fragmentType");
    }
  }

  public static class YeahTopicBuilder
      extends FragmentBuilder<YeahTopicBuilder, YeahListFragment2> {
    public YeahTopicBuilder setFragmentType(String fragmentType) {
      // The value goes under the "fragmentType" key that readTopicArgs reads in onCreate.
      args.putString("fragmentType", fragmentType);
      return this;
    }

    public YeahListFragment2 build() {
      YeahTopicFragment fragment = new YeahTopicFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
