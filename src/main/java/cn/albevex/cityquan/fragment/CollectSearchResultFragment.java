/*
 * Lists the user's collected items that match a search key, for one of three collection types, in
 * pages of 20 fetched through a signed URL from buildUrl. requestData fetches the current page,
 * and auto-load at the list's end raises page first. applyResult merges each reply into the shared
 * items list, skipping entries already present, and shows an empty or error view while the list
 * stays empty. An uncollect event of the same type removes the matching item, and loadMoreIfNeeded
 * then fetches just enough to refill the pages already loaded. onCreateView runs bindViews,
 * setupList and requestData in that order, as each needs the views or list set up by the one
 * before.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.MineCollectAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.bean.MineCollectItemBean;
import cn.albevex.cityquan.bean.MineCollectListBean;
import cn.albevex.cityquan.bean.event.CollectChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CollectSearchResultFragment extends BaseFragment {
	private ArrayList<MineCollectItemBean> items;
	private MineCollectAdapter adapter;
	private XListView listView;
	private View emptyView;
	private String searchKey;
	/**
	 * 1-based page number; every normal request asks for 20 items per page.
	 */
	private int page = 1;
	XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
		public void onAutoLoad() {
			page++;
			requestData();
		};
	};
	private View loadingView;
	private int fragmentType;

	private void loadMoreIfNeeded() {
		// Runs only while the loaded pages hold fewer than page * 20 items, for example after a
		// removal, and the server has not yet reported the end.
		if (!listView.isNoMore() && page * 20 > items.size()) {
			int total = page * 20;
			int current = items.size();
			// The value is used as the page number to request, and pageSize as that page's size,
			// so the page ends exactly at item total.
			int totalPageCount = calcRequestCount(total, current);
			int pageSize = page * 20 / totalPageCount;
			UserSession session = UserSession.getInstance(getActivity());
			if (session == null) {
				return;
			}
			// Error callbacks below do nothing, so a failed refill leaves the list as it is.
			String url = buildUrl(totalPageCount, pageSize);
			JsonRequest<MineCollectListBean> request = new JsonRequest<MineCollectListBean>(getActivity(), url, MineCollectListBean.class, new HttpCallback<MineCollectListBean>(
					getActivity()) {
				@Override
				protected void showErrorMsg(String url, Result.ErrorMsg msg) {
				}

				@Override
				protected void showError(int errorNo, String strMsg) {
				}

				@Override
				protected void handleCreditInfo(String url, MineCollectListBean result) {
					super.handleCreditInfo(url, result);
					ArrayList<MineCollectItemBean> items = result != null ? result.list : null;
					applyResult(items, false, 0);
					// A short reply marks the end of the list.
					listView.setNoMoreView(items == null || items.size() < pageSize);
				}
			});
			RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
		}
	}

	/**
	 * A null list adds nothing, and items the list already contains are skipped, so a refill page
	 * that overlaps loaded items adds only the missing ones.
	 */
	private void appendItems(ArrayList<MineCollectItemBean> items) {
		if (items != null) {
			for (MineCollectItemBean item : items) {
				if (!this.items.contains(item)) {
					this.items.add(item);
				}
			}
		}
	}

	// Picks a page number whose page size (total / page) divides total and covers the missing items
	private static int calcRequestCount(int total, int current) {
		// next is at least 1, because the only caller runs when total exceeds current. Example:
		// total 40 and current 39 give next 1, so the result is page 40 of size 1, which is item
		// 40.
		int next = total - current;
		if (total % next == 0) {
			return total / next;
		}
		// Example: total 60 and current 53 give next 7, which does not divide 60. The loop stops
		// at 10, so the request is page 6 of size 10, which covers items 51 to 60.
		int result = 10;
		while (true) {
			if (result >= next && total % result == 0) {
				break;
			}
			// total is a multiple of 20, so the loop ends by the time result reaches total, which
			// gives page 1 of size total.
			if (result >= total) {
				break;
			}
			result += 10;
		}
		if (result > total) {
			result = total;
		}
		return total / result;
	}

	private void removeItem(MineCollectItemBean item) {
		items.remove(item);
		adapter.notifyDataSetChanged();
		loadMoreIfNeeded();
	}

	private void requestData() {
		UserSession session = UserSession.getInstance(getActivity());
		if (session == null) {
			return;
		}
		String url = buildUrl(page, 20);
		JsonRequest<MineCollectListBean> request = new JsonRequest<MineCollectListBean>(getActivity(), url, MineCollectListBean.class, new HttpCallback<MineCollectListBean>(
				getActivity()) {

			@Override
			protected void showErrorMsg(String url, Result.ErrorMsg msg) {
				super.showErrorMsg(url, msg);
				applyResult(null, false, 1);
			}

			@Override
			protected void showError(int errorNo, String strMsg) {
				super.showError(errorNo, strMsg);
				applyResult(null, false, 2);
			}

			@Override
			protected void handleCreditInfo(String url, MineCollectListBean result) {
				listView.setAutoLoadListener(autoLoadListener);
				super.handleCreditInfo(url, result);
				ArrayList<MineCollectItemBean> items = result != null ? result.list : null;
				// Only a non-null first page replaces the list; later pages append to it.
				applyResult(items, result != null && page == 1, 0);
				listView.setNoMoreView(items == null || items.size() < 20);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopLoading();
				loadingView.setVisibility(View.GONE);
				listView.setAutoLoadListener(null);
			}

		});
		RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
	}

	private String buildUrl(int page, int pageSize) {
		UserSession session = UserSession.getInstance(getActivity());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", session.getUid());
		params.put("hash", session.getHash());
		params.put("page", page);
		// Type 0 names the page-size parameter "prepage", the other types "pre_page".
		params.put(fragmentType == 0 ? "prepage" : "pre_page", "" + pageSize);
		params.put("skey", searchKey);
		// each fragment type searches through its own endpoint
		String originUrl = fragmentType == 0 ? UrlConstants.getSearchFavoriteThreadUrl() : (fragmentType == 1 ? UrlConstants.getMyCollectSearchUrl()
				: UrlConstants.getShowSearchCollectUrl());
		if (fragmentType == 0) {
			// For type 0, later pages send the dateline of the last loaded item and the first page
			// sends "0".
			String dateline = page == 1 ? "0" : items.get(items.size() - 1).dateline;
			params.put("dateline", dateline);
		}
		String url = RequestParamUtils.buildSignedUrl(originUrl, params);
		return url;
	}

	public static CollectSearchResultFragment newInstance(int type, String searchKey) {
		CollectSearchResultFragment fragment = new CollectSearchResultFragment();
		Bundle args = new Bundle();
		args.putInt("fragmentType", type);
		args.putString("fragmentSearchKey", searchKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * state 0 is a successful reply, 1 a server error and 2 a failed request. It picks the error
	 * or empty view only when the list is empty after merging.
	 */
	private void applyResult(ArrayList<MineCollectItemBean> items, boolean clear, int state) {
		if (clear) {
			this.items.clear();
		}
		appendItems(items);
		if (this.items.size() == 0) {
			if (state > 0) {
				taskHelper.showErrorState(emptyView, state);
			} else {
				taskHelper.showEmptyState(emptyView, R.mipmap.mo_find, R.string.str_nodata);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("fragmentType")) {
				fragmentType = args.getInt("fragmentType");
			}
			if (args.containsKey("fragmentSearchKey")) {
				searchKey = args.getString("fragmentSearchKey");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list_common, container, false);
		// Registered here and unregistered in onDestroyView, so events reach the fragment only
		// while its views exist.
		EventBus.getDefault().register(this);
		bindViews(view);
		setupList();
		requestData();
		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(CollectChangeEvent event) {
		if (fragmentType != event.mType) {
			return;
		}
		// Collect events are ignored; only an uncollect of this fragment's type removes the first
		// item with a matching tid.
		if (!event.mCollect) {
			MineCollectItemBean target = null;
			for (MineCollectItemBean item : items) {
				if (item.tid.equals(event.mTid)) {
					target = item;
					break;
				}
			}
			if (target != null) {
				removeItem(target);
			}
		}
	}

	void setupList() {
		items = new ArrayList<MineCollectItemBean>();
		adapter = new MineCollectAdapter<MineCollectItemBean>(getActivity(), items, fragmentType);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadListener(autoLoadListener);

		taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
			@Override
			public void onRetry() {
				// Retry reloads the current page with the loading view shown.
				loadingView.setVisibility(View.VISIBLE);
				requestData();
			}
		});
	}

	void bindViews(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.view_nodata);
		loadingView = view.findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
	}

}
