/*
 * Binds a list screen's views and arguments onto MessageFragment through the AndroidAnnotations
 * view-change hooks. onCreate reads the int under "fragmentType" into the inherited lastPosition
 * and registers this fragment with its own notifier. onViewCreated fires that notifier, whose
 * onViewChanged looks up the list, empty and loading views, wires item clicks and then calls
 * start(). CommonListBuilder creates instances that carry the argument.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class CommonListFragment extends MessageFragment
    implements HasViews, OnViewChangedListener {

  private final Map<Class<?>, Object> componentCache = new HashMap<Class<?>, Object>();
  /**
   * This notifier reaches this fragment only because onCreate makes it the current notifier while
   * registering.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private View rootView;

  public static CommonListBuilder newBuilder() {
    return new CommonListBuilder();
  }

  private void initInjector(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readFragmentType();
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
    // registerOnViewChangedListener attaches to whichever notifier is current. The fragment's own
    // injector is swapped in first, and the previous one is restored after super.onCreate.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
    initInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.layout_list_common, container, false);
    }
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Clearing these fields means the next onViewChanged must bind fresh views before the list is
    // used again.
    rootView = null;
    listView = null;
    emptyView = null;
    loadingView = null;
  }

  @Override public void onViewChanged(HasViews finder) {
    listView = (XListView) finder.internalFindViewById(R.id.listView);
    emptyView = finder.internalFindViewById(R.id.view_nodata);
    loadingView = finder.internalFindViewById(R.id.loading);
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          onItemClick3(position);
        }
      });
    }
    if (listView != null) {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
          @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire for it.
            onItemLongClick2(position);
            return true;
          }
        });
      }
    // start() runs after all three lookups. Any of the three views can still be null if the layout
    // lacks that id.
    start();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  private void readFragmentType() {
    Bundle bundle = getArguments();
    // Without arguments or the key, lastPosition keeps the value the parent already holds.
    if (bundle != null && bundle.containsKey("fragmentType")) {
      lastPosition = bundle.getInt("fragmentType");
    }
  }

  public static class CommonListBuilder
      extends FragmentBuilder<CommonListBuilder, MessageFragment> {
    /**
     * The value goes under the same "fragmentType" key that readFragmentType reads in onCreate.
     */
    public CommonListBuilder refreshTime(int fragmentType) {
      args.putInt("fragmentType", fragmentType);
      return this;
    }

    public MessageFragment build() {
      CommonListFragment fragment = new CommonListFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
