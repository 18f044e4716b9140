/*
 * Shows a paged list of sale posts, filtered by a type category and a sort order and sent with the
 * user's coordinates. initData builds the lists, the default filter entries and the location in
 * onCreate. Once the views exist, onCategoryArgs runs refreshHeader, which binds the list and
 * starts loading categories and the first page. loadSales requests one page for the current
 * selection and either replaces or extends saleList; requestPage guards against stale and failed
 * responses. Both filter popups share one SaleFilterPopup, and picking an entry resets the list to
 * page 1. An EventBus message sets needRefresh, which onResume or a visibility change then
 * consumes.
 */
package cn.albevex.cityquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.SaleAdapter;
import app.popup.EventMessage;
import app.popup.SaleFilterPopup;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.activity.SaleInfoPublishActivity;
import cn.albevex.cityquan.activity.SaleSearchActivity;
import cn.albevex.cityquan.bean.SaleBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.SaleCommonBean;
import cn.albevex.cityquan.bean.SaleFilterBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import config.ApiPaths;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleListFragment extends BaseFragment implements XListView.XListViewListener, SaleFilterPopup.SaleCategoryListener {
	XListView listView;
	View loadingView;
	View emptyView;
	ImageView searchView;
	TextView typeTitle;
	TextView sortTitle;
	ImageView typeArrow;
	ImageView sortArrow;
	FrameLayout adBanner;
	/**
	 * Assigned from the fragment arguments by the subclass. When it is non-null, refreshHeader
	 * applies it as the type once and turns the search icon into a back button.
	 */
	SaleCategoryBean initialCategory;
	
	/**
	 * Set by onEvent and cleared by refreshIfNeeded before it reloads.
	 */
	public boolean needRefresh = false;
	private SaleAdapter adapter;
	private ArrayList<SaleBean> saleList;
	private SaleFilterPopup filterPopup;
	/**
	 * The page number starts at 1. onRefresh resets it to 1, onLoadMore increments it, and a
	 * failed load steps it back.
	 */
	private int page;
	private FileCache cache;
	private Context context;
	private PrivatePrefs prefs;
	private String longitude;
	private String latitude;
	private List<SaleCategoryBean> categories;
	private List<SaleCategoryBean> sortOptions;
	private SaleCategoryBean defaultSort;
	private SaleCategoryBean selectedType;
	private SaleCategoryBean selectedSort;
	/**
	 * The "all types" entry, with cid "0". loadCategoriesFromCache puts it in front of the cached
	 * categories, and it is also the starting selectedType.
	 */
	private SaleCategoryBean allType;
	/**
	 * Becomes true once initialCategory has been applied. After that, onSearchClick finishes the
	 * activity instead of opening search.
	 */
	private boolean fromCategoryPage = false;

	private void initData() {
		context = getActivity();
		prefs = PrivatePrefs.getInstance(context);
		// Registered here and unregistered in onDestroy, so events arrive for the whole life of
		// the fragment.
		EventBus.getDefault().register(this);
		saleList = new ArrayList<SaleBean>();
		categories = new ArrayList<SaleCategoryBean>();
		sortOptions = new ArrayList<SaleCategoryBean>();
		cache = FileCache.getInstance(getActivity());
		page = 1;

		String checkMyLocation = PrivatePrefs.getInstance(getActivity()).getString("check_my_location_key");
		if (!StringUtils.isEmptyText(checkMyLocation)) {
			// The stored value is "longitude,latitude". For example, "116.4,39.9" gives longitude
			// "116.4" and latitude "39.9".
			String[] split = checkMyLocation.split(",");
			longitude = split[0];
			latitude = split[1];
		} else {
			longitude = ApiPaths.DEFAULT_LONGITUDE;
			latitude = ApiPaths.DEFAULT_LATITUDE;
		}

		adapter = new SaleAdapter(getActivity(), saleList);

		allType = new SaleCategoryBean();
		allType.setCid("0");
		allType.setName("全部类型");
		allType.setSelected(true);
		selectedType = allType;

		// Both sort entries carry filterType 1, which routes them to the sort branch of
		// onCategorySelected. Their cids, "0" for default and "1" for nearest, are sent as the
		// "near" parameter.
		defaultSort = new SaleCategoryBean();
		defaultSort.setCid("0");
		defaultSort.setName("默认排序");
		defaultSort.setFilterType(1);
		defaultSort.setSelected(true);
		selectedSort = defaultSort;
		sortOptions.add(defaultSort);

		SaleCategoryBean nearest = new SaleCategoryBean();
		nearest.setCid("1");
		nearest.setName("离我最近");
		nearest.setFilterType(1);
		sortOptions.add(nearest);
	}

	private void initListView() {
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EventTracker.logEvent(getActivity(), "sunye_item");
				// Positions include header views, so the header count is subtracted. With one
				// header, position 3 maps to adapter item 2.
				SaleBean sale = (SaleBean) adapter.getItem(position - listView.getHeaderViewsCount());
				SaleDetailActivity.launch(getActivity(), sale.getTid());
			}
		});
	}

	/**
	 * Returns the subclass, carrying the category as an argument that readArguments later turns
	 * into initialCategory.
	 */
	public static SaleListFragment newInstance(SaleCategoryBean sale) {
		return SaleListPageFragment.newBuilder().setCategory(sale).build();
	}

	private void refreshIfNeeded() {
		if (needRefresh) {
			// Cleared before loading, so a second trigger from onResume or setUserVisibleHint does
			// not reload again.
			needRefresh = false;
			listView.startRefresh();
			loadSales();
		}
	}

	private void loadSales() {
		// The full-screen loading view appears only when there is nothing to show. Otherwise the
		// list's own pull indicators show progress.
		if (saleList.size() == 0) {
			loadingView.setVisibility(View.VISIBLE);
		}

		// Captures the page this request is for, so that the callbacks can tell whether page has
		// moved since the request was sent.
		final int requestPage = page;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cid", selectedType.getCid());
		params.put("near", selectedSort.getCid());
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		params.put("page", page);
		params.put("pre_page", "20");

		String url = RequestParamUtils.buildSignedUrl(UrlConstants.THREAD_LIST_URL, params);
		JsonRequest request = new JsonRequest<SaleCommonBean>(getActivity(), url, SaleCommonBean.class,
				new HttpCallback<SaleCommonBean>(getActivity()) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errorMessageObject) {
						// Steps back only a load-more page that is still current. For example, if
						// loading page 3 fails while page is 3, page returns to 2 and the next
						// load-more asks for 3 again. Page 1 is never changed here.
						if (requestPage > 1 && page == requestPage) {
							page = requestPage - 1;
						}
						if (saleList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
						super.showErrorMsg(url, errorMessageObject);
					};

					@Override
					protected void showError(int errorCode, String errorMsg) {
						if (requestPage > 1 && page == requestPage) {
							page = requestPage - 1;
						}
						if (saleList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						}
						super.showError(errorCode, errorMsg);
					};

					@Override
					public void onFinish() {
						// Hides the loading view and stops both pull indicators, whatever the
						// outcome of the request.
						loadingView.setVisibility(View.GONE);
						listView.stopLoading();

						super.onFinish();
					};

					@Override
					protected void handleCreditInfo(String url, SaleCommonBean data) {
						super.handleCreditInfo(url, data);
						// A refresh since this request was sent has reset page below requestPage.
						// For example, page 3 is requested, the user pulls to refresh, and the
						// late page-3 result is dropped.
						if (data == null || requestPage > page) {
							return;
						}

						// A first-page result replaces the list instead of extending it.
						if (page == 1) {
							saleList.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						List<SaleBean> list = data.getList();
						if (StringUtils.isNotEmptyList(list)) {
							saleList.addAll(list);

							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty page marks the end of the data. onRefresh clears this flag
							// again.
							listView.setNoMoreView(true);
						}

						// The empty state is decided after the merge, from the combined list.
						if (saleList.size() == 0) {
							taskHelper.showEmptyStateWithRetry(emptyView, R.mipmap.mo_people, R.string.empty_sale_list, false);
						} else {
							taskHelper.hideView(emptyView);
						}
					};
				});
		RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
	}

	/**
	 * Sets both titles and applies initialCategory, then binds the list. Categories are fetched
	 * only if none have been loaded, and sales only if the list is empty, so a recreated view
	 * keeps the data it already has.
	 */
	private void refreshHeader() {
		if (selectedType != null) {
			typeTitle.setText(selectedType.getName());
		}

		if (selectedSort != null) {
			sortTitle.setText(selectedSort.getName());
		}

		if (initialCategory != null) {
			// Only the first call replaces selectedType. Later calls, after the view is recreated,
			// keep the user's choice.
			if (!fromCategoryPage) {
				selectedType = initialCategory;
			}
			fromCategoryPage = true;
			typeTitle.setText(selectedType.getName());
			searchView.setImageDrawable(getResources().getDrawable(R.drawable.btn_back_selector));
		}

		initListView();

		if (categories.size() == 0) {
			loadFilters();
		}
		if (saleList.size() == 0) {
			loadSales();
		}
	}

	/**
	 * Failures are deliberately silent: both error hooks are overridden without calling super. The
	 * fetched list replaces categories and is written to the file cache, which
	 * loadCategoriesFromCache reads.
	 */
	private void loadFilters() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.THREAD_CATEGORY_URL, params);
		JsonRequest request = new JsonRequest<SaleFilterBean>(getActivity(), url, SaleFilterBean.class,
				new HttpCallback<SaleFilterBean>(getActivity()) {
					@Override
					protected void showError(int errorCode, String errorMsg) {
					}

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errorMessageObject) {
					}

					@Override
					protected void handleCreditInfo(String url, SaleFilterBean result) {
						super.handleCreditInfo(url, result);
						if (result != null && StringUtils.isNotEmptyList(result.getList())) {
							categories.clear();
							categories.addAll(result.getList());
							// Stores the server list without allType, under the same key that
							// loadCategoriesFromCache reads.
							cache.writeObject(FileCache.normalizeKey("saleCategoryJsonString.xml"),
									categories);
						}
					};
				});
		RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
	}

	// Marks the option whose cid matches as selected; returns the first option when none matches, otherwise null.
	private SaleCategoryBean selectCategory(List<SaleCategoryBean> options, SaleCategoryBean category) {
		boolean hasSelected = false;
		for (SaleCategoryBean option : options) {
			// Only the first option with a matching cid is marked. A category with a null cid
			// matches nothing, so every option is cleared and the first one is returned.
			if (!hasSelected && category.getCid() != null && category.getCid().equals(option.getCid())) {
				hasSelected = true;
				option.setSelected(true);
			} else {
				option.setSelected(false);
			}
		}

		if (!hasSelected && options.size() > 0) {
			return options.get(0);
		}

		return null;
	}

	private List<SaleCategoryBean> loadCategoriesFromCache() {
		Gson gson = new Gson();
		List<SaleCategoryBean> cachedCategories = null;
		String key = FileCache.normalizeKey("saleCategoryJsonString.xml");
		String json = cache.readString(key);
		if (!StringUtils.isBlankOrNull(json)) {
			try {
				// Unparseable JSON is treated the same as having no cache.
				cachedCategories = (List<SaleCategoryBean>) gson.fromJson(json, new TypeToken<List<SaleCategoryBean>>() {
				}.getType());
			} catch (Exception e) {
				cachedCategories = null;
			}
		}

		// With no cached categories, a fetch is started and null is returned. The popup then opens
		// with whatever items it already held until a later tap.
		if (cachedCategories == null || cachedCategories.size() == 0) {
			loadFilters();
			return null;
		}

		// allType is added in front on every read, because the cached list never contains it.
		cachedCategories.add(0, allType);
		// Marks the current type in the new list by cid. If it is absent, for example cid "7",
		// allType is marked and becomes selectedType.
		SaleCategoryBean selected = selectCategory(cachedCategories, selectedType);
		if (selected != null) {
			selectedType = selected;
		}

		return cachedCategories;
	}

	public void showSortPopup() {
		EventTracker.logEvent(getActivity(), "sunye_search_px");

		// One popup serves both filters, so the listener, arrow icon and items are reset each time
		// it is shown.
		if (filterPopup == null) {
			filterPopup = new SaleFilterPopup(getActivity());
		}
		filterPopup.setCategoryListener(this);
		filterPopup.setArrowIcon(sortArrow);
		filterPopup.setItems(sortOptions);
		filterPopup.showBelow(sortTitle);
	}

	public void showTypePopup() {
		EventTracker.logEvent(getActivity(), "sunye_search_lx");

		if (filterPopup == null) {
			filterPopup = new SaleFilterPopup(getActivity());
		}
		filterPopup.setCategoryListener(this);
		filterPopup.setArrowIcon(typeArrow);

		List<SaleCategoryBean> categories = loadCategoriesFromCache();
		if (categories != null) {
			filterPopup.setItems(categories);
		}
		filterPopup.showBelow(typeTitle);
	}

	@Override
	public void onCategorySelected(SaleCategoryBean category) {
		// filterType 0 selects the type branch. Sort entries built in initData carry 1.
		if (category.getFilterType() == 0) {
			selectedType = category;
			typeTitle.setText(category.getName());
		} else {
			SaleCategoryBean selected = selectCategory(sortOptions, category);
			// selectCategory returns null when a match is found, and then the picked category
			// itself becomes the sort. When nothing matches, the first entry, the default sort, is
			// used.
			selectedSort = selected != null ? selected : category;
			EventTracker.logEvent(getActivity(), "0".equals(selectedSort.getCid()) ? "sunye_search_px_mr" : "sunye_search_px_fj");
			sortTitle.setText(selectedSort.getName());
		}

		// Clearing the list first removes the old rows. It also makes loadSales show the loading
		// view while page 1 is fetched.
		saleList.clear();
		adapter.notifyDataSetChanged();
		onRefresh(listView);
	}

	public void onCategoryArgs() {
		refreshHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(EventMessage event) {
		// A type-60 message with non-null string data schedules a reload for the next resume or
		// visibility change.
		if (event.type == 60) {
			if (((String) event.data) != null) {
				needRefresh = true;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfNeeded();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Reloads the current page after hiding the error view.
	 */
	public void onRetry() {
		emptyView.setVisibility(View.GONE);
		loadSales();
	}

	@Override
	public void scrollToTop() {
		ListViewUtil.scrollToTop(listView);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		refreshIfNeeded();
	}

	@Override
	public void onLoadMore(XListView view) {
		// The page is advanced before the request and is stepped back if it fails.
		page++;
		loadSales();
	}

	@Override
	public void onRefresh(XListView view) {
		// Restarts from the first page and re-enables load-more, which an empty page had switched
		// off.
		page = 1;
		listView.setNoMoreView(false);
		loadSales();
	}

	public void onSearchClick() {
		// Opened for a category, the search icon was turned into a back button by refreshHeader,
		// so it closes the activity.
		if (fromCategoryPage) {
			getActivity().finish();
		} else {
			EventTracker.logEvent(getActivity(), "sunye_search");
			startActivity(new Intent(getActivity(), SaleSearchActivity.class));
		}
	}

	public void onPublishClick() {
		EventTracker.logEvent(getActivity(), "sunye_baoliao");
		SaleInfoPublishActivity.start(getActivity());
	}
}
