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
  
  private void injectDependencies(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Returns null before onCreateView and after onDestroyView.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(paramInt);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Makes this fragment's own injector current for injectDependencies and super.onCreate, then
    // restores the previous one.
    OnViewChangedNotifier localViewInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localViewInjector);
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
    // Falls back to inflating fragment_userinfo_login when the superclass supplies no view.
    if (this.rootView == null) {
      this.rootView = paramLayoutInflater.inflate(R.layout.fragment_userinfo_login, paramViewGroup, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Clears view references so nothing resolves against a destroyed view.
    this.rootView = null;
    this.listView = null;
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    this.listView = ((ListView)paramViewFinder.internalFindViewById(R.id.listview));
    setupViews();
  }
  
  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Triggers onViewChanged, which binds listView and then calls setupViews.
    this.injector.notifyViewChanged(this);
  }
}
