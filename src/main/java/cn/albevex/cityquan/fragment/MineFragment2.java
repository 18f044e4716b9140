/*
 * Builds the personal-info list. initView creates the adapter, puts a header view on listView, and
 * then sends two JSON requests through the shared request queue. One request stores the
 * post-registration destination in private preferences under reg_goto. The other fills the adapter
 * with menu items. listView must be assigned before initView runs, and the subclass returned by
 * newInstance assigns it when its views are found.
 */
package cn.albevex.cityquan.fragment;

import android.widget.ListView;

import app.adapter.MineAdapter;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.adapteritem.MineLoginHeadView;
import cn.albevex.cityquan.adapteritem.MineLoginHeadView_;
import cn.albevex.cityquan.bean.RegisterGotoBean;
import cn.albevex.cityquan.bean.UserMenuBeanList;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.UrlConstants;

import java.util.HashMap;

public class MineFragment2 extends BaseFragment {
	
	ListView listView;
	
	MineAdapter adapter;
	
	MineLoginHeadView headView;
	
	/**
	 * Returns the MineLoginFragment subclass, which supplies the layout and view binding this
	 * class relies on.
	 */
	public static MineFragment2 newInstance(){
		return new MineLoginFragment();
	}
	
	/**
	 * 获取个人资料列表
	 */
	private void loadUserMenu() {
		// The parameter map is empty, so the request carries only what buildSignedUrl adds by
		// itself.
		HashMap<String,Object> params = new HashMap<String,Object>();
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getMenuUrl(), params);
		JsonRequest<UserMenuBeanList> request = new JsonRequest<UserMenuBeanList>(getContext(), url, UserMenuBeanList.class, new HttpCallback<UserMenuBeanList>(
				getContext()) {
					@Override
					protected void handleCreditInfo(String url, UserMenuBeanList result) {
						super.handleCreditInfo(url, result);
						// A null or empty menu list leaves the adapter's current items unchanged
						// instead of clearing them. adapter is non-null here because initView
						// creates it before calling loadUserMenu.
						if(result!=null&&result.list!=null&&!result.list.isEmpty())
						adapter.setMenuItems(result.list);
					};
					
					// Both error hooks are overridden with empty bodies, so a failed menu load
					// does nothing in these paths.
					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
						
					}
					
					@Override
					protected void showError(int errorCode, String errorInfo) {
						
					}
					
				});
		RequestManager.getInstance(getContext()).addToRequestQueue(request, getRequestTag());
	}
	
	
	/**
	 * 获取注册后序
	 */
	private void loadRegisterGoto() {
		HashMap<String,Object> params = new HashMap<String, Object>();
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getRegisterGotoUrl(), params);
		 JsonRequest<RegisterGotoBean> request = new JsonRequest<RegisterGotoBean>(getActivity(), url,
                 RegisterGotoBean.class, new HttpCallback<RegisterGotoBean>(
                 getActivity()) {
					@Override
					protected void handleCreditInfo(String url, RegisterGotoBean result) {
						super.handleCreditInfo(url, result);
						// A null result returns early and writes no reg_goto value. Otherwise the
						// state string overwrites any earlier value.
						if(result==null)return;
						PrivatePrefs.getInstance(getActivity()).putString("reg_goto", result.getState());
					};

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

					}

					@Override
					protected void showError(int errorCode, String errorInfo) {

					}

				});
		 RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());

	}
        /**
         * 初始化控件
         */
	public void initView() {
		//获取注册之后去哪里
		loadRegisterGoto();
		 adapter =new MineAdapter(getActivity());
		headView = MineLoginHeadView_.build(getActivity());
		// The header is added before setAdapter, the order that older ListView versions require
		// for header views.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		//获取新的列表项
		loadUserMenu();
	}
}
