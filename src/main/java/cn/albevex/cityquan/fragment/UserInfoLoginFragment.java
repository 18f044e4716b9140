package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import viewinject.ViewChangedListener;
import viewinject.ViewFinder;
import viewinject.ViewInjector;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class UserInfoLoginFragment
  extends MineFragment
  implements ViewFinder, ViewChangedListener
{
  private final ViewInjector injector = new ViewInjector();
  private final Map<Class<?>, Object> objectMap = new HashMap();
  private View rootView;
  
  private void injectDependencies(Bundle paramBundle)
  {
    ViewInjector.registerListener(this);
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
    ViewInjector localViewInjector = ViewInjector.replaceInjector(this.injector);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    ViewInjector.replaceInjector(localViewInjector);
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
  public void onViewChanged(ViewFinder paramViewFinder)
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
