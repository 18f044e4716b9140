/*
 * Binds the list view of the MineFragment login user-info screen. onCreate makes this fragment's
 * own notifier current while it registers for view-change callbacks, then restores the previous
 * notifier. onCreateView uses the parent's view if it returns one and otherwise inflates the login
 * layout. onViewCreated then fires onViewChanged, which looks up listView and calls setupViews.
 * onDestroyView drops both the root view and the list reference.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoLoginFragment
  extends MineFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> objectMap = new HashMap();
  private View rootView;
  
  private void injectDependencies(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int id)
  {
    // Lookups made before onCreateView or after onDestroyView return null instead of failing.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The swap must wrap injectDependencies so the registration goes to this fragment's notifier,
    // which onViewCreated fires later.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_userinfo_login, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.rootView = null;
    this.listView = null;
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Runs after the view exists, so listView is bound before setupViews uses it.
    this.listView = ((ListView)hasViews.internalFindViewById(R.id.listview));
    setupViews();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    this.injector.notifyViewChanged(this);
  }
}
