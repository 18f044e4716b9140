/*
 * Lets the user pick an address from a paged server search of places and returns the choice to the
 * caller started via launchForResult. initView sets up the header tip, the search watcher and the
 * list listeners, and loads the first page. pageNo counts the pages already shown for
 * lastSearchText. loadAddresses asks for page pageNo + 1, and its callback drops answers for an
 * old keyword or page. A changed keyword resets paging and reloads; reaching the list end loads
 * the next page. finishWithResult maps a list position, header rows included, back to an address.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AddressAdapter;
import app.prefs.PrivatePrefs;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.bean.LocationBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.AppInitializer;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.NetworkInfoUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.BaseEditText;
import cn.albevex.cityquan.view.CleanableEditText;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ApiPaths;

public class AddressListActivity extends SwipeActivity {
    XListView listView;

    TextView titleView;

    View locationPanel;

    TextView locateLink;

    BaseEditText searchEditText;

    ImageView clearIcon;

    LinearLayout emptyLayout;

    LinearLayout loadingLayout;

    TextView tipText;

    /**
     * The same instance the adapter holds, so it is cleared and appended in place rather than
     * replaced.
     */
    private ArrayList addressList;
    private AddressAdapter adapter;
    private RelativeLayout tipLayout;
    /**
     * Pages shown for the current keyword; 0 means the next accepted answer replaces the whole
     * list.
     */
    private int pageNo = 0;
    /**
     * Sent as "pre_page" and also used to detect the last page.
     */
    private final int pageSize = 20;
    /**
     * Searched while the box is empty; the tip header is shown for it too.
     */
    private final String defaultKeyword = "写字楼";
    private String noDataTip;
    private String lastSearchText = "";

    public static void launchForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, AddressListActivity_.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * With GPS off, this logs one event and opens the system settings. Otherwise it logs another
     * event and shows the location panel.
     */
    public void checkLocation() {
        boolean gpsEnabled = NetworkInfoUtil.isGpsEnabled(this);
        if (!gpsEnabled) {
            // request for a setting intent
            EventTracker.logEvent(this, "sunye_baoliao_location_kqdw");
            Intent i = new Intent(
                    android.provider.Settings.ACTION_SETTINGS);
            startActivity(i);
        } else {
            EventTracker.logEvent(this, "sunye_baoliao_location_cqdw");
            locationPanel.setVisibility(View.VISIBLE);
        }
    }


    void initView() {
        AppInitializer.initOnce(this);
        swipeAnyWhere = false;
        locateLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        locateLink.getPaint().setAntiAlias(true);

        noDataTip = getString(R.string.address_no_data_tip);

        // The tip header is added as a list header, so list positions are offset by
        // getHeaderViewsCount in finishWithResult.
        View tipLay = LayoutInflater.from(this).inflate(R.layout.header_address_tip, null);
        tipLayout = (RelativeLayout) tipLay.findViewById(R.id.rl_tip_wrap);
        listView.addHeaderView(tipLay);
        searchEditText.addTextChangedListener(new CleanableEditText.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                EventTracker.logEvent(AddressListActivity.this, "sunye_baoliao_location_search");
                String key = searchEditText.getText().toString().trim();
                // The tip is shown while the trimmed text is empty or equals the default keyword.
                tipLayout.setVisibility((StringUtils.isEmptyText(key) || defaultKeyword.equals(key)) ? View.VISIBLE : View.GONE);
                // The comparison ignores case after trimming. For example, going from "Park" to
                // "park " keeps the old results and does not reload.
                if (!lastSearchText.equalsIgnoreCase(key)) {
                    lastSearchText = key;
                    pageNo = 0;
                    listView.setNoMoreView(false);
                    // After this, only onLoadMore fetches further pages, since the auto-load
                    // listener is set only in initView.
                    disableAutoLoad();
                    resetAdapter();
                }
            }
        });
        locationPanel.setVisibility(View.VISIBLE);
        // resetAdapter queues the first request before addressList and adapter are assigned; its
        // callback uses both.
        initAdapter();
        titleView.setText("选择地址");
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        // Pull-to-refresh is disabled, and onRefresh only clears auto-loading; onLoadMore fetches
        // the next page.
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                disableAutoLoad();
            }

            @Override
            public void onLoadMore(XListView view) {
                loadAddresses();
            }
        });
        listView.setAutoLoadListener(autoLoadListener);
    }

    /**
     * Clears itself before loading, so it fires at most once.
     */
    private XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            disableAutoLoad();
            loadAddresses();
        }
    };

    /**
     * Also hides the empty and loading views, so a new search starts without them.
     */
    private void disableAutoLoad() {
        listView.setAutoLoadListener(null);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    void initAdapter() {
        resetAdapter();
        addressList = new ArrayList<>();
        adapter = new AddressAdapter(this, addressList);
        listView.setAdapter(adapter);
    }

    /** Searches anew: the first page for the typed keyword (the default keyword while none is typed). */
    void resetAdapter() {
        // Paging restarts, so the answer replaces the list instead of appending to it.
        pageNo = 0;
        loadingLayout.setVisibility(View.VISIBLE);
        loadAddresses();
    }

    /**
     * The page after pageNo of places whose name matches the keyword, nearest to the stored location
     * ("longitude,latitude", else the default one) first; an empty first page shows the no-data tip.
     */
    private void loadAddresses() {
        final String key = lastSearchText;
        // Captured with the keyword so the callback can tell whether the answer is still wanted.
        // For example, with pageNo 2 this asks for page 3, and the answer is dropped if pageNo has
        // changed by then.
        final int page = pageNo + 1;
        String location = PrivatePrefs.getInstance(this).getString("check_my_location_key");
        // A stored location must contain a comma ("longitude,latitude"); otherwise at[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] at = StringUtils.isEmptyText(location)
                ? new String[]{ApiPaths.DEFAULT_LONGITUDE, ApiPaths.DEFAULT_LATITUDE} : location.split(",");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", StringUtils.isEmptyText(key) ? defaultKeyword : key);
        params.put("longitude", at[0]);
        params.put("latitude", at[1]);
        params.put("page", page);
        params.put("pre_page", pageSize);
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.ADDRESS_SEARCH_URL, params);
        addRequest(new JsonRequest<List<LocationBean>>(this, url, LocationBean.class,
                new HttpCallback<List<LocationBean>>(this) {
                    @Override
                    public void onFinish() {
                        // Hides the loading view and ends the load-more state in the callback's
                        // onFinish, which, unlike handleCreditInfo, has no stale check.
                        loadingLayout.setVisibility(View.GONE);
                        listView.stopLoadMore();
                    }

                    @Override
                    protected void handleCreditInfo(String url, List<LocationBean> places) {
                        // An answer for an earlier keyword, or for a page that is no longer the
                        // next one, is dropped.
                        if (!key.equals(lastSearchText) || page != pageNo + 1) {
                            return;
                        }
                        // On the first page the new results replace the old list; on later pages
                        // they are appended.
                        if (pageNo == 0) {
                            addressList.clear();
                        }
                        if (places != null) {
                            addressList.addAll(places);
                        }
                        // pageNo advances only when an answer is accepted, so a dropped or
                        // unanswered request leaves the next page number unchanged.
                        pageNo++;
                        adapter.notifyDataSetChanged();
                        // A short page ends paging. For example, 13 results against a page size of
                        // 20 shows "no more"; exactly 20 allows one more request.
                        listView.setNoMoreView(places == null || places.size() < pageSize);
                        tipText.setText(noDataTip);
                        // The empty view depends on the total list, not on this page, so an empty
                        // later page keeps earlier results visible.
                        emptyLayout.setVisibility(addressList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }

    /**
     * Returns RESULT_OK, then finishes. The intent carries the address picked at list position
     * result (header rows counted) as "address", when that row is an address.
     */
    void finishWithResult(int result) {
        EventTracker.logEvent(this, "sunye_baoliao_location_search_wc");
        Intent data = new Intent();
        // With the one tip header, position 1 maps to index 0. Position 0 falls outside the list
        // and returns RESULT_OK with no "address" extra.
        int index = result - listView.getHeaderViewsCount();
        if (index >= 0 && index < addressList.size()) {
            data.putExtra("address", (LocationBean) addressList.get(index));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    void iv_back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
