/*
 * Searches users by the keyword and shows them in a list that loads the next page at the bottom.
 * After the binder finds the views it calls loadData, which sets up the shared fans list and
 * adapter and sends the first request behind a dialog. Each later page comes from onLoadMore or
 * the auto-load listener, and both raise page before calling loadFans. A response appends to fans,
 * or replaces it on page 1, and a page shorter than perPage marks the end of results.
 */
package cn.albevex.cityquan.fragment;

import android.app.Activity;
import android.view.View;

import app.adapter.FanListAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import search.SearchKeywordListener;

import cn.albevex.cityquan.bean.MineSearchFanBean;
import cn.albevex.cityquan.bean.MineSearchFanDataBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MineSearchFanFragment extends BaseFragment implements
		XListView.XListViewListener {
	XListView listView;
	View emptyView;
	String keyword;
	SearchKeywordListener searchListener;
	FanListAdapter adapter;
	ArrayList<MineSearchFanBean> fans;
	LoadDialog loadDialog3;
	int page = 1;
	int perPage = 20;

	/**
	 * The keyword is stored under the "search" argument, which the binder reads back into keyword
	 * during onCreate.
	 */
	public static MineSearchFanFragment newInstance(String keyword) {
		new MineSearchFanFragmentBinder();
		MineSearchFanFragmentBinder.SearchFanFragmentBuilder builder = MineSearchFanFragmentBinder
				.newBuilder();
		return builder.search(keyword).build();
	}

	/**
	 * Removed when a request finishes and attached again only in handleCreditInfo.
	 */
	XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {

		@Override
		public void onAutoLoad() {
			page++;
			loadFans(keyword);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements SearchKeywordListener.
		searchListener = (SearchKeywordListener) activity;
	}

	/**
	 * Left empty because initViews turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh(XListView view) {

	}

	@Override
	public void onLoadMore(XListView view) {
		page++;
		loadFans(keyword);
	}

	private void appendFans(ArrayList<MineSearchFanBean> list) {
		// Page 1 replaces earlier results and later pages add to them; the adapter holds this same
		// list, so changing it in place keeps the adapter in sync.
		if (page == 1) {
			fans.clear();
		}
		fans.addAll(list);
		showEmptyState(0);
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Acts only when fans is empty, so a failed later page keeps the rows already shown; type 0
	 * shows the no-data image and text, and a positive type goes to the error view (2 from
	 * showError, 1 from showErrorMsg).
	 */
	private void showEmptyState(int type) {
		if (fans == null || fans.isEmpty()) {
			if (type > 0) {
				taskHelper.showErrorState(emptyView, type);
			} else {
				taskHelper.showEmptyState(emptyView, R.mipmap.mo_find, R.string.str_nodata);
			}
		}
	}


	void initViews() {
		fans = new ArrayList<>();
		adapter = new FanListAdapter(getActivity(), fans);
		loadDialog3 = new LoadDialog(getActivity());
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadListener(loadMoreListener);
	}

	void loadData() {
		initViews();
		taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {

			@Override
			public void onRetry() {
				// Retry hands a null keyword to the host activity rather than reloading here.
				searchListener.onKeywordSelected(null);
			}
		});
		loadFans(keyword);
		loadDialog3.show();
	}

	private void loadFans(String keyword) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("perpage", perPage + "");
		params.put("username", keyword);
		params.put("uid", UserSession.getInstance(getActivity()).getUid());
		// The same params are used for the token URL and are also passed to JsonRequest.
		String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getSearchUserUrl(), params);

		HttpCallback<MineSearchFanDataBean> mCallback = new HttpCallback<MineSearchFanDataBean>(getActivity()) {
			@Override
			protected void showError(int errorCode, String errorMsg) {
				super.showError(errorCode, errorMsg);
				showEmptyState(2);
			}

			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg data) {
				super.showErrorMsg(url, data);
				showEmptyState(1);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopLoadMore();
				loadDialog3.dismiss();
				listView.setAutoLoadListener(null);
			}

			@Override
			protected void handleCreditInfo(String url, MineSearchFanDataBean data) {
				super.handleCreditInfo(url, data);
				listView.setAutoLoadListener(loadMoreListener);
				if (data != null && data.getList() != null) {
					appendFans(data.getList());
					// With perPage 20, a page of 13 rows marks the end, while a full page of 20
					// leaves loading on.
					if (data.getList().size() < perPage) {
						listView.setNoMoreView(true);
					}
				} else {
					// A missing body or list counts as the end of results.
					showEmptyState(0);
					listView.setNoMoreView(true);
				}
			}

		};

		JsonRequest<MineSearchFanDataBean> jsonObjectRequest = new JsonRequest<MineSearchFanDataBean>(getActivity(), url, params, MineSearchFanDataBean.class, mCallback);
		RequestManager.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest, getRequestTag());
	}

}
