/*
 * Shows sale items matching a search key passed in the arguments, 20 per page, loaded by auto-load
 * and pull-up; pull-refresh is turned off. requestData sends the shared page and the key, and its
 * callbacks pass results to updateList, which merges them into sales, the list the adapter
 * renders. Tapping a row opens that sale's detail screen.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.adapter.SaleAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.bean.SaleBean;
import cn.albevex.cityquan.bean.SaleCommonBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends BaseFragment {

	private ArrayList<SaleBean> sales;
	private SaleAdapter adapter;
	private XListView listView;
	private View emptyView;
	private String searchKey;
	private int page = 1;
	/**
	 * Advances page and loads it when the list nears its end. Only a successful response attaches
	 * this listener again after onFinish removes it.
	 */
	XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
		public void onAutoLoad() {
			page++;
			requestData();
		};
	};
	private View loadingView;

	/**
	 * Appends only items not already in sales, judged by equality; a null list adds nothing.
	 */
	private void appendSales(List<SaleBean> items) {
		if (items != null) {
			for (SaleBean item : items) {
				if (!sales.contains(item)) {
					sales.add(item);
				}
			}
		}
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		// Values are sent as strings, and the same map is also passed to the request.
		params.put("page", "" + page);
		params.put("pre_page", "20");
		params.put("skey", searchKey);
		// 带token
		String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getPromoSearchListUrl(), params);
		JsonRequest<SaleCommonBean> request = new JsonRequest<SaleCommonBean>(getActivity(), url, params,
				SaleCommonBean.class, new HttpCallback<SaleCommonBean>(getActivity()) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg msg) {
						super.showErrorMsg(url, msg);
						// Error code 1 is for a server-reported error and 2, below, for a failed
						// request. page is left unchanged in both cases.
						updateList(null, false, 1);
					}

					@Override
					protected void showError(int errorNo, String strMsg) {
						super.showError(errorNo, strMsg);
						updateList(null, false, 2);
					}

					@Override
					protected void handleCreditInfo(String url, SaleCommonBean result) {
						listView.setAutoLoadListener(autoLoadListener);
						super.handleCreditInfo(url, result);
						List<SaleBean> items = result != null ? result.getList() : null;
						// Only a non-null result on page 1 replaces sales; page 2 and later pages
						// append.
						updateList(items, result != null && page == 1, 0);
						// A page with fewer than 20 items, or none, marks the end of the results.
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

	public static SearchResultFragment newInstance(String searchKey) {
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("fragmentSearchKey", searchKey);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Clears sales if asked and merges items. When nothing is left, it shows the error view for
	 * state 1 or 2, or the no-data message for 0.
	 */
	private void updateList(List<SaleBean> items, boolean clear, int state) {
		if (clear) {
			sales.clear();
		}
		appendSales(items);
		if (sales.size() == 0) {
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
		if (args != null && args.containsKey("fragmentSearchKey")) {
			searchKey = args.getString("fragmentSearchKey");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_list_common, container, false);
		bindViews(view);
		setupList();
		requestData();
		return view;
	}

	void setupList() {
		sales = new ArrayList<SaleBean>();
		adapter = new SaleAdapter<SaleBean>(getActivity(), sales);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadListener(autoLoadListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions include header rows, so they are shifted to index into sales.
				position -= listView.getHeaderViewsCount();
				SaleBean info = sales.get(position);
				SaleDetailActivity.launch(getActivity(), info.getTid());
			}
		});

		taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
			@Override
			public void onRetry() {
				loadingView.setVisibility(View.VISIBLE);
				requestData();
			}
		});
	}

	void bindViews(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		emptyView = view.findViewById(R.id.view_nodata);
		loadingView = view.findViewById(R.id.loading);
		// The spinner shows until the first request finishes.
		loadingView.setVisibility(View.VISIBLE);
	}

}
