/*
 * Concrete remind-list fragment that attaches RemindListFragmentBase's logic to a view through the
 * OnViewChangedNotifier callbacks. onCreate registers it as a listener while presenter is the
 * current notifier, and onCreateView keeps the root view for internalFindViewById. onViewCreated
 * triggers onViewChanged, which binds the list, no-data and loading views, hooks click and
 * long-click to openDetail and showDeleteMenu, and then calls start to build the list and request
 * the first page.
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

import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class RemindListFragment extends RemindListFragmentBase implements HasViews, OnViewChangedListener {
  private View rootView;
  private final OnViewChangedNotifier presenter = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> extras = new HashMap<>();

  private void initFragment(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  /**
   * Returns null when no root view is held, that is before onCreateView or after onDestroyView.
   */
  @Override public <T extends View> T internalFindViewById(int id) {
    if (rootView == null)
      return null;
    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // presenter is swapped in with replaceNotifier only around initFragment and super.onCreate, and the
    // previous value is passed back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(presenter);
    initFragment(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null)
      rootView = inflater.inflate(R.layout.layout_list_common, container, false);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.rootView = null;
    this.listView = null;
    noDataView = null;
    this.loadingView = null;
  }

  @Override
  public void onViewChanged(HasViews finder) {
    listView = (XListView) finder.internalFindViewById(R.id.listView);
    noDataView = finder.internalFindViewById(R.id.view_nodata);
    loadingView = finder.internalFindViewById(R.id.loading);

    // Both listeners need listView, so they are attached only when it was found; start runs either
    // way.
    if (listView != null) {
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
					openDetail(position);
                }
      });
      listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
          showDeleteMenu(position);
          // Returning true consumes the long press, so an ordinary item click is not also
          // delivered once the delete menu opens.
          return true;
        }
      });
    }

      // start uses listView and loadingView, so it must come after both are bound above.
      start();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // presenter.notifyViewChanged runs only after the superclass has handled the created view.
    presenter.notifyViewChanged(this);
  }

}
