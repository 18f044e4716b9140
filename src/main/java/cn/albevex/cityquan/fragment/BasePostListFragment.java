/*
 * Shows a paged list of posts that match a search keyword, optionally narrowed to one forum id and
 * site. startLoading builds the list and adapter, shows the load dialog and requests the current
 * page. Each later page comes from the auto-load listener or from onLoadMore; both increment page
 * and then call requestPosts. Results go into the shared postList, which is cleared only for page
 * 1. updateEmptyState shows the empty view or an error view, but only while that list holds
 * nothing.
 */
package cn.albevex.cityquan.fragment;

import android.app.Activity;
import android.view.View;

import adapter.PostListAdapter;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.bean.CommonBean;
import cn.albevex.cityquan.bean.PostListBean;
import cn.albevex.cityquan.bean.PostListDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import config.ApiPaths;
import search.SearchKeywordListener;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasePostListFragment extends BaseFragment implements XListView.XListViewListener {


	SearchKeywordListener activityCallback;
	XListView listView;
	String fid, site, searchKeyword;
	PostListAdapter adapter;
	ArrayList<PostListBean> postList;
	View emptyView;
	/**
	 * page starts at 1 and is incremented before each follow-up request. perPage is sent to the
	 * server and is also the size below which a page counts as the last one.
	 */
	int page = 1, perPage = 20;

	XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {

		@Override
		public void onAutoLoad() {
			// The page number is advanced first so that requestPosts sends the new page.
			page++;
			requestPosts(searchKeyword);
		}

	};

	/**
	 * 获取主题列表
	 */
	private void requestPosts(String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("perpage", perPage + "");

		// With a forum id, the caller's site goes with it; without one, the site id comes from
		// ApiPaths instead.
		if (!StringUtils.isBlankOrNull(fid)) {
			params.put("srchfid", fid);
			params.put("site", site);
		} else {
			params.put("site", ApiPaths.getInstance().getId());
		}
		params.put("srchtxt", keyword);
		String url = UrlConstants.getSearchThreadUrl();
		// The same params map is used both to build the token-bearing URL and as the request's own
		// parameters.
		String absUrl = RequestParamUtils.buildUrlWithToken(url, params);
		JsonRequest<PostListDataBean> request = new JsonRequest<PostListDataBean>(
				getActivity(), absUrl, params, PostListDataBean.class,
				new HttpCallback<PostListDataBean>(getActivity()) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg msg) {
						super.showErrorMsg(url, msg);
						// errType 1 marks a server error message and 2 a failed request; either
						// shows only if no posts are loaded yet.
						updateEmptyState(1);
					}

					@Override
					protected void showError(int code, String errMsg) {
						super.showError(code, errMsg);
						updateEmptyState(2);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadDialog.dismiss();
						listView.stopLoadMore();
						listView.setAutoLoadListener(null);
					}

					@Override
					protected void handleCreditInfo(String url,
							PostListDataBean b) {
						super.handleCreditInfo(url, b);
						listView.setAutoLoadListener(autoLoadListener);
						if (b != null && b.getList() != null) {
							addPosts(b.getList());
							// A short page is taken as the last. For example, 13 posts with
							// perPage 20 switches on the no-more footer.
							if (b.getList().size() < perPage) {
								listView.setNoMoreView(true);
							}
						} else {
							// A null body or a null list is treated as no results and also ends
							// paging.
							updateEmptyState(0);
							listView.setNoMoreView(true);
						}
					}
				});
		RequestManager.getInstance(getActivity()).addToRequestQueue(request,
				getRequestTag());
	}

	private String emptyText() {
		return getString(R.string.str_nodata);
	}

	public static BasePostListFragment newInstance(String search) {
		return PostListFragment.builder().withSearch(search).build();
	}

	public static BasePostListFragment newInstance(String search, String fid,
			String site) {
		return PostListFragment.builder().withSearch(search).withFid(fid)
				.withSite(site).build();
	}

	private void addPosts(ArrayList<PostListBean> posts) {
		// Page 1 replaces the current content, while later pages append to it.
		if (page == 1) {
			postList.clear();
		}
		postList.addAll(posts);
		// With errType 0 this shows the no-data message only if the list is still empty after
		// adding, e.g. page 1 returned zero posts.
		updateEmptyState(0);
		adapter.notifyDataSetChanged();
	}

	private void updateEmptyState(int errType) {
		// When posts are already shown, nothing changes, so a failed later page leaves the
		// existing rows in place.
		if (postList == null || postList.isEmpty()) {
			if (errType > 0) {
				taskHelper.showErrorState(emptyView, errType);
			} else {
				taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_find,
						emptyText());
			}
		}

	}

	/**
	 * This must run before any request, because addPosts, updateEmptyState and openPost all use
	 * postList and adapter.
	 */
	void initAdapter() {
		postList = new ArrayList<PostListBean>();
		adapter = new PostListAdapter(getActivity(), postList);
		// 为列表添加适配器
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		// 设置自动加载监听器
		listView.setAutoLoadListener(autoLoadListener);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement SearchKeywordListener, or this cast throws
		// ClassCastException when the fragment attaches.
		activityCallback = (SearchKeywordListener) activity;
	}

	void startLoading() {
		initAdapter();
		taskHelper
				.setRetryListener(new EmptyViewHelper.OnRetryListener() {
					@Override
					public void onRetry() {
						// Retry does not re-request here; it hands control back to the activity
						// with a null keyword.
						activityCallback.onKeywordSelected(null);
					}
				});
        loadDialog.show();
        requestPosts(searchKeyword);

	}

	// 打开详情
	void openPost(int pos) {
		// The positions the list view reports include its header rows, so the header count is
		// subtracted before indexing postList.
		CommonBean bean =  postList
				.get(pos - listView.getHeaderViewsCount());
		String site = bean.getSite();
		// Posts without their own site fall back to the site this fragment was created with.
		if (StringUtils.isBlankOrNull(site)) {
			site = this.site;
		}
        PostDetailActivity.invoke(getActivity(), bean.getTid(), site);
	}

	/**
	 * Left empty because initAdapter turns pull-to-refresh off.
	 */
	@Override
	public void onRefresh(XListView listView) {
	}

	@Override
	public void onLoadMore(XListView listView) {
		page++;
		requestPosts(searchKeyword);
	}

}
