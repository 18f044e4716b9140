/*
 * Shows circle categories as a tab list and the circles of the selected tab in a pull-to-refresh
 * list. When no tabs are held, they are fetched. On success, the tab at selectedTab becomes
 * selectedTabBean, and loadCircles fetches its circles using the session's uid and hash together
 * with the tab's fup. Picking a tab clears and reloads the circle list. Tapping follow on a row
 * switches that circle between the add and delete endpoints and redraws it. An EventBus message of
 * type 11 sets needsRefresh, and onResume turns that flag into a fresh load.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.albevex.cityquan.adapteritem.CircleListItemView;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.CircleCommonBean;
import cn.albevex.cityquan.bean.CircleTabBean;
import cn.albevex.cityquan.bean.CircleTabListBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CircleListAdapter;
import app.adapter.CircleSortAdapter;
import app.popup.BannerClickHandler;
import app.popup.EventMessage;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.time.FollowCircleIds;
import app.user.UserSession;

/**
 * 全部圈子页面
 */
public class CircleAllActivity extends SwipeActivity implements CircleListItemView.CircleItemClickListener, XListView.XListViewListener {

    /**
     * Bound from the layout by the subclass before initViews runs; noDataView is also the tap
     * target for retrying the tab request.
     */
    ListView tabListView;
    XListView circleListView;
    View loadingView;
    View noDataView;

    /**
     * Backing lists handed to the adapters in onCreate; they are cleared and refilled in place so
     * the adapters keep drawing the same list objects.
     */
    private List<CircleTabBean> tabs;
    private ArrayList<CircleBean> circles;
    private CircleSortAdapter tabAdapter;
    private CircleListAdapter<CircleBean> circleAdapter;

    /**
     * Index of the selected tab, 0 until a tab is picked; it chooses selectedTabBean after tabs
     * load and decides which way the tab list scrolls on the next pick.
     */
    private int selectedTab;
    /**
     * Holds the popup made from the last refresh result so onDestroy can dismiss it.
     */
    private Toaster circleListLoader;

    /**
     * Tab whose fup is sent by loadCircles; while it is null, loadCircles and refreshIfNeeded do
     * nothing.
     */
    private CircleTabBean selectedTabBean;
    /**
     * Set by onEvent and consumed once in refreshIfNeeded.
     */
    public boolean needsRefresh = false;
    /**
     * Tabs are only requested while the list is empty, so a repeated call keeps the tabs already
     * loaded.
     */
    public void initViews() {
        initTabList();
        initCircleList();
        if (tabs.size() == 0) {
            loadTabs();
        }
    }

    public void onBackClicked() {
        finish();
    }

    public void onFinishClicked() {
        finish();
    }

    public void retryLoadTabs() {
        // Hides the error view before retrying, so only the loading view shows during the new
        // request.
        noDataView.setVisibility(View.GONE);
        loadTabs();
    }

    @Override
    public void onFollowClick(CircleBean circle) {
        // When checkLogin returns true the click ends here and no follow request is sent.
        if (BannerClickHandler.checkLogin(this)) return;
        // indexOf relies on CircleBean equality. The instance held in circles is the one passed
        // on, so the flag changed in followCircle is the one the adapter draws. A circle not in
        // the list is ignored.
        int idx = circles.indexOf(circle);
        if (idx >= 0) {
            ShareTracker.postAllEvents();
            circle = circles.get(idx);
            followCircle(circle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives messages for the
        // activity's whole life, including while paused.
        EventBus.getDefault().register(this);
        // Lists and adapters are created before the subclass sets the layout and calls initViews,
        // which attaches these adapters to the views.
        tabs = new ArrayList<CircleTabBean>();
        circles = new ArrayList<CircleBean>();
        tabAdapter = new CircleSortAdapter(this, tabs);
        circleAdapter = new CircleListAdapter<CircleBean>(this, circles);
        swipeEnabled=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (circleListLoader != null) {
            circleListLoader.dismissNow();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only type 11 messages matter; the reload is put off until onResume instead of running at
     * once.
     */
    public void onEvent(EventMessage message) {
        if (message.type == 11) {
            needsRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfNeeded();
    }

    private void refreshIfNeeded() {
        // Without a selected tab the flag is left set, so the reload is tried again on a later
        // resume.
        if (needsRefresh && selectedTabBean != null) {
            needsRefresh =false;
            // Shows the list's refresh state; onFinish in loadCircles calls stopRefresh to end it.
            circleListView.startRefresh();
            loadCircles();
        }
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(circleListView);
    }

    private void initTabList() {
        tabListView.setAdapter(tabAdapter);
        tabListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                EventTracker.logEvent(CircleAllActivity.this,"yangq_sort");
                tabAdapter.setSelectedIndex(position);
                // Picking a row above the old one scrolls to the row just above it, e.g. going
                // from 5 to 3 scrolls to 2. Otherwise it scrolls half a visible page past it:
                // picking 3 with rows 0 to 8 visible gives distance 8 and a target of 7. Posting
                // runs the scroll after this click handler returns.
                if (selectedTab > position) {
                    tabListView.post(new Runnable() {
                        @Override
                        public void run() {
                            tabListView.smoothScrollToPosition(position - 1);
                        }
                    });
                } else {
                    tabListView.post(new Runnable() {
                        @Override
                        public void run() {
                            int distance = tabListView.getLastVisiblePosition() - tabListView.getFirstVisiblePosition();
                            tabListView.smoothScrollToPosition(position + distance / 2);
                        }
                    });
                }
                // Circles are cleared and the adapter notified before the request, so the old
                // tab's rows vanish at once. loadCircles then shows the loading view, which it
                // does only for an empty list.
                selectedTab = position;
                selectedTabBean = tabs.get(selectedTab);
                circles.clear();
                circleAdapter.notifyDataSetChanged();
                loadCircles();
            }
        });
    }

    private void initCircleList() {
        circleListView.setAdapter(circleAdapter);
        circleAdapter.notifyDataSetChanged();
        // Paging is off; onLoadMore is empty and onRefresh reloads the whole list.
        circleListView.setPullLoadEnable(false);
        circleListView.setXListViewListener(this);
        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are ignored and the position is shifted to index circles; e.g. with
                // one header, list position 1 is circles[0].
                if (position < circleListView.getHeaderViewsCount()) {
                    return;
                }
                position -= circleListView.getHeaderViewsCount();
                CircleBean bean = circles.get(position);
                // city_attribute picks the target. "0" opens the circle's post list by fid, "1"
                // opens its redirect in a web view titled with the city name, and any other value
                // does nothing.
                if ("0".equals(bean.getCity_attribute())) {
                    CirclePostsListActivity.invoke(CircleAllActivity.this, bean.getFid(), null);
                } else if ("1".equals(bean.getCity_attribute())) {
                    WebViewActivity.invoke(CircleAllActivity.this, bean.getRedirect(), bean.getCity_name());
                }
            }
        });
        circleListView.setRefreshListener(new XListView.RefreshCallback() {
            @Override
            public void onRefreshResult(String result) {
                // Each refresh result makes a new popup, and the field keeps only the latest one.
                circleListLoader = Toaster.create(CircleAllActivity.this, circleListView, result);
                circleListLoader.show();
            }
        });
    }

    @Override
    public void onRefresh(XListView listView) {
        loadCircles();
    }

    @Override
    public void onLoadMore(XListView listView) {
    }

    /**
     * Requests the tab categories with an empty parameter map. On either error path the no-data
     * view appears so the user can tap it to retry; onFinish hides the loading view whatever the
     * outcome.
     */
    private void loadTabs() {
        loadingView.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        JsonRequest<CircleTabListBean> req = new JsonRequest<CircleTabListBean>(this, RequestParamUtils.buildSignedUrl(UrlConstants.getFupListUrl(), params), CircleTabListBean.class, new HttpCallback<CircleTabListBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                noDataView.setVisibility(View.VISIBLE);
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            protected void showError(int errorCode, String errorMessage) {
                noDataView.setVisibility(View.VISIBLE);
                super.showError(errorCode, errorMessage);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
                super.onFinish();
            }

            @Override
            protected void handleCreditInfo(String url, CircleTabListBean bean) {
                super.handleCreditInfo(url, bean);
                List<CircleTabBean> newTabs = bean.getList();
                // A null or empty tab list keeps the old tabs and loads no circles. Otherwise the
                // tab at selectedTab, 0 on a first load, is selected and its circles are requested
                // right away.
                if (newTabs != null && newTabs.size() > 0) {
                    tabs.clear();
                    tabs.addAll(newTabs);
                    tabAdapter.notifyDataSetChanged();
                    tabListView.setVisibility(View.VISIBLE);
                    selectedTabBean = tabs.get(selectedTab);

                    loadCircles();
                }
            }
        }
        );
        RequestManager.getInstance(this).addToRequestQueue(req, getVolleyTag());
    }

    /**
     * Replaces the whole circle list of the selected tab. The loading view appears only when the
     * list is empty, so a refresh over existing rows shows just the list's refresh state.
     */
    private void loadCircles() {
        if (selectedTabBean == null) {
            return;
        }
        if (circles.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        final UserSession userSession = UserSession.getInstance(this);
        // A missing session stops the request before it is built.
        if (userSession == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        params.put("fup", selectedTabBean.getFup());

        JsonRequest<CircleCommonBean> req = new JsonRequest<CircleCommonBean>(this, RequestParamUtils.buildSignedUrl(UrlConstants.getForumListUrl(), params), CircleCommonBean.class, new HttpCallback<CircleCommonBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                // The no-data view appears only when nothing is on screen; a failed refresh keeps
                // the old rows visible.
                if (circles.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            protected void showError(int errorCode, String errorMessage) {
                if (circles.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                super.showError(errorCode, errorMessage);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
                // Ends the refresh begun by a pull or by refreshIfNeeded, whether the request
                // succeeded or failed.
                circleListView.stopRefresh();
            }

            @Override
            protected void handleCreditInfo(String url, CircleCommonBean circleCommonBean) {
                super.handleCreditInfo(url, circleCommonBean);
                if (circleCommonBean == null) {
                    return;
                }
                List<CircleBean> newCircles = circleCommonBean.getList();
                // An empty or null result leaves the current rows unchanged instead of clearing
                // them.
                if (StringUtils.isNotEmptyList(newCircles)) {
                    // Without a uid, follow flags come from a locally stored comma-separated fid
                    // list; e.g. a stored "12,40" marks circles with fid 12 or 40 as followed.
                    // With a uid the myFollow values from the response are kept as sent.
                    if (!userSession.hasUid()) {
                        String followFids = FollowCircleIds.getFollowFids(CircleAllActivity.this, true);
                        if (!TextUtils.isEmpty(followFids)){
                            String[] fids =followFids.split(",");
                            for (CircleBean b : newCircles) {
                                for (String fid : fids) {
                                    if (b.getFid().equals(fid)) {
                                        b.setMyFollow("1");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Refills in place so the adapter's list reference stays valid.
                    circles.clear();
                    circles.addAll(newCircles);
                    if (circleAdapter != null) {
                        circleAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        );
        RequestManager.getInstance(this).addToRequestQueue(req, getVolleyTag());
    }

    /**
     * Switches one circle's follow state. A myFollow of "0" selects the add endpoint and any other
     * value selects the delete endpoint; the same params are used for the tokened URL and passed
     * to the request.
     */
    private void followCircle(final CircleBean circle) {
        mLoadDialog.show();
        final UserSession userSession = UserSession.getInstance(this);
        if (userSession == null) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        params.put("fid", circle.getFid());
        String url = RequestParamUtils.buildUrlWithToken("0".equals(circle.getMyFollow()) ? UrlConstants.getUserAddForumUrl() : UrlConstants.getUserDeleteForumUrl(), params);
        JsonRequest<BaseBean> req = new JsonRequest<BaseBean>(this, url, params, BaseBean.class, new HttpCallback<BaseBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            protected void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened at the start on both success and failure.
                mLoadDialog.dismiss();
                super.onFinish();
            }

            @Override
            protected void handleCreditInfo(String url, BaseBean bean) {
                super.handleCreditInfo(url, bean);
                // The flag is flipped locally only after success, using the same "0" test that
                // chose the endpoint, so a failed call leaves the row as it was. Since circle is
                // the instance held in circles, notifying the adapter redraws the change.
                if ("0".equals(circle.getMyFollow())) {
                    circle.setMyFollow("1");
                    ToastUtil.showStringResToast(R.string.attention_success);
                    EventTracker.logEvent(CircleAllActivity.this,"yangq_tjqz_guanzhu");
                } else {
                    circle.setMyFollow("0");
                    ToastUtil.showStringResToast(R.string.cancel_attention_success);
                    EventTracker.logEvent(CircleAllActivity.this,"yangq_tjqz_quguan");
                }
                circleAdapter.notifyDataSetChanged();
            }
        }

        );
        RequestManager.getInstance(this).addToRequestQueue(req, getVolleyTag());
    }
}
