/*
 * Builds the home "hot" tab: a pull-to-refresh, paged post list with two header views, a banner
 * carousel and a hot-circle grid, plus a login/follow tip bar and a one-time scroll-to-top guide.
 * onCreate must run first, because it creates every data list and adapter the later steps use.
 * onCreateViews then wires the list, adds the headers and fills each data set from the file cache
 * before requesting it from the server. Each network callback replaces its list, writes it back to
 * the cache and redraws. Posts come in two streams, regular and ad posts, and mergeHomeItems
 * combines them into the single list the feed adapter shows.
 */
package cn.albevex.cityquan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.BannerPagerAdapter;
import app.adapter.CircleGridAdapter;
import app.adapter.HomeFeedAdapter;
import app.popup.EventMessage;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import app.time.IndexTipSettings;
import app.time.ReadHistory;

import cn.albevex.cityquan.activity.CircleAllActivity_;
import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.bean.BannerBean;
import cn.albevex.cityquan.bean.BannerListBean;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.CircleCommonBean;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.bean.HomePageListBean;
import cn.albevex.cityquan.common.GuideDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.BitmapCompressor;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollViewPager;
import cn.albevex.cityquan.view.viewpagerindicator.CirclePageIndicator;
import cn.albevex.cityquan.widget.XListView;
import cn.albevex.sdk.ad.MamaAdMangerHolder;
import cn.albevex.sdk.ad.bean.adslot.FocusPicAdSlot;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAd;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAdLoadListener;

import com.lorvotia.activity.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页——热门
 */
public class HomeHotFragment2 extends BaseFragment implements XListView.XListViewListener {

    /**
     * Creates a HomeHotFragment3 and returns it through this class's type, so callers get that
     * subclass instance.
     */
    static public HomeHotFragment2 newInstance(){
        HomeHotFragment3 hotFragment3 = new HomeHotFragment3();
        return hotFragment3;
    }

    private final String TAG = "HomeHotFragment";

    /**
     * Per-context file cache, used to read and write the JSON copies of banners, circles, posts
     * and ad posts, so the screen has content before the first network response.
     */
    private FileCache jsonCache;

    //banner相关
    private View bannerView;
    private RelativeLayout bannerContainer;
    private AutoScrollViewPager bannerPager;
    private View titleBg;
    private TextView titleView;
    private CirclePageIndicator pageIndicator;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Server banners as last received or cached; refreshBannerView copies them into bannerItems
     * and adds the ad slide there, so this list never holds the ad entry.
     */
    private List<BannerBean> banners;   //banner数据
    private List<BannerBean> bannerItems;
    /**
     * Set only by the ad-load callback; null means no ad slide is added to the carousel.
     */
    private FocusPicNativeAd focusAd; // 焦点图广告

    /**
     * Next page to request. It is reset to 1 on reload and incremented after each accepted post
     * response.
     */
    private int pageNo = 1;
    /**
     * Page count derived from the last response's total at 20 posts per page. onLoadMore stops
     * requesting once pageNo exceeds it.
     */
    private int maxPage = 1;
    /**
     * Counts post responses that carried regular posts. Once it is non-zero, later requests send
     * the first cached post's createdate.
     */
    private int unstorePages = 0;
    /**
     * guideEnabled stays true until the scroll-to-top guide has been shown once. guideArmed is set
     * when the user scrolls back up, and the guide shows on the next idle.
     */
    private boolean guideEnabled = false;
    private boolean guideArmed = false;
    /**
     * First visible position at the previous scroll callback. It starts at -1, so the first move
     * to position 0 does not arm the guide.
     */
    private int lastScrollPos = -1;
    /**
     * 0 means no tip, 1 the login tip, 2 the follow-more-circles tip. onTipClicked branches on
     * this value.
     */
    private int tipType;    //智能提示的类型

    private View hotCircleView;
    private GridView circleGrid;
    private ArrayList<CircleBean> hotCircles;   //热门圈子数据
    private CircleGridAdapter circleAdapter;

    XListView listView;
    View emptyView;
    View loadingView;

    RelativeLayout moreTipLayout;
    TextView moreTipText;

    /**
     * The list given to HomeFeedAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<HomePageBean> homeItems; // 首页数据项
    /**
     * Ad ("store") posts, each placed by its displayorder during the merge.
     */
    private ArrayList<HomePageBean> adPosts;    //广告数据
    /**
     * Regular ("unstore") posts, accumulated across pages and cached as a whole.
     */
    private List<HomePageBean> unstoredPosts;   //常规数据
    /**
     * Extra posts placed at fixed slots during the merge. The adapter's remove callback drops
     * entries here, so a later merge does not put them back.
     */
    private List<HomePageBean> insertPosts;
    private HomeFeedAdapter homeAdapter;

    /**
     * Held so onDestroyView can dismiss a pull-to-refresh tip that is still showing.
     */
    private Toaster refreshTip = null;

    public HomeHotFragment2(){

    }

    /**
     * The order matters. The list adapter is set before the headers are added, so the banner
     * header sits above the circle grid. initData runs last because the cache loads touch
     * circleGrid and the banner views.
     */
    public void onCreateViews() {
        initListView();
        initViews_banner();
        initHotCircleHeader();
        initData();
    }

    /**
     * listView and circleAdapter must already exist here. The adapter is created in onCreate and
     * shares the hotCircles list.
     */
    private void initHotCircleHeader() {
        hotCircleView = LayoutInflater.from(getActivity())
                .inflate(R.layout.banner_hot_circle, null);
        circleGrid = (GridView) hotCircleView.findViewById(R.id.gd_circle);
        circleGrid.setAdapter(circleAdapter);
        circleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                EventTracker.logEvent(getActivity(), "home_quanzi");
                // The position maps straight into hotCircles, since the grid's adapter is backed
                // by the same list. A city_attribute of "0" opens the circle's post list and "1"
                // opens its redirect URL in a web view. Any other value does nothing.
                CircleBean item = hotCircles.get(position);
                if ("0".equals(item.getCity_attribute())) {
                    CirclePostsListActivity.invoke(getActivity(), item.getFid(), null);
                } else if ("1".equals(item.getCity_attribute())) {
                    WebViewActivity.invoke(getActivity(), item.getRedirect(), item.getCity_name());
                }
            }
        });
        listView.addHeaderView(hotCircleView);
    }

    private void initViews_banner() {

        bannerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.banner_viewpager, null);

        bannerContainer = (RelativeLayout) bannerView.findViewById(R.id.ly_banner_content);
        ViewGroup.LayoutParams containParams = bannerContainer.getLayoutParams();
        // Fixes the carousel height at 150 dp, converted to pixels for this device.
        containParams.height = BitmapCompressor.dpToPx(getActivity(), 150);
        bannerContainer.setLayoutParams(containParams);

        bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.scroll_pager);
        titleBg = (View) bannerView.findViewById(R.id.ly_title_bg);
        titleView = (TextView) bannerView.findViewById(R.id.tv_title);
        pageIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.pi_indicator);

        bannerAdapter = new BannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        // Added after setAdapter in initListView, so it becomes the first header. onDestroyView
        // removes it again so a recreated view does not add it twice.
        listView.addHeaderView(bannerView);

        pageIndicator.setSmoothScroll(false);
        pageIndicator.setViewPager(bannerPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // Page callbacks can arrive after the fragment is detached, and getResources would
                // then fail. So the method returns early.
                if (getActivity() == null) {
                    return;
                }
                BannerBean bean = bannerAdapter.getItem(page);
                // A slide with a title gets the tinted title strip. A slide with no title, such as
                // the ad slide built with only a type, clears the text and makes the strip
                // transparent.
                if (bean != null && !StringUtils.isEmptyText(bean.getTitle())) {
                    titleView.setText(bean.getTitle());
                    titleBg.setBackgroundColor(getResources().getColor(R.color.banner_tip_bg));
                } else {
                    titleView.setText("");
                    titleBg.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
    }

    /**
     * Each data set is loaded only while its list is empty. If the lists already hold data when
     * the view is rebuilt, no cache read or request is made and the existing data is shown.
     */
    private void initData() {
        if (hotCircles.size() == 0) {
            loadCircleCache();
            requestCircles();
        }
        if (banners.size() == 0){
            loadBannersFromCache();
            requestBanners();
        }
        // Runs in every case, so the carousel is rebuilt from whatever banners hold, whether from
        // the cache or from memory.
        refreshBannerView();
        if (homeItems.size() == 0) {
            loadPostCache();
            requestPosts(0);
        }
    }

    /**
     * Any parse failure is swallowed and leaves hotCircles empty, because the list was cleared and
     * addAll only runs on a successful parse.
     */
    private void loadCircleCache() {
        hotCircles.clear();
        Gson gson = new Gson();
        String hotCirCache = jsonCache.readString(FileCache
                .normalizeKey("hotCircleJsonString.xml"));
        if (!StringUtils.isBlankOrNull(hotCirCache)) {
            try {
                List<CircleBean> cachedData = gson.fromJson(hotCirCache,
                        new TypeToken<List<CircleBean>>() {
                        }.getType());
                if (cachedData != null) {
                    hotCircles.addAll(cachedData);
                }
            } catch (Exception e) {
            }
        }
        circleAdapter.notifyDataSetChanged();
        // The grid is shown only when there are at least four circles. With zero to three circles
        // it is hidden, though the header view stays in the list.
        circleGrid.setVisibility(hotCircles.size() >= 4 ? View.VISIBLE: View.GONE);
    }

    /**
     * listView must already be bound before this runs.
     */
    private void initListView() {
        listView.setAdapter(homeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPostClicked(view, (HomePageBean) parent.getAdapter().getItem(position));
            }
        });
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        // If the view is rebuilt after the last page was loaded (pageNo past maxPage and not 1),
        // the footer shows "no more" instead of enabling load-more.
        if (pageNo != 1 && pageNo > maxPage) {
            listView.setNoMoreView(true);
        } else {
            listView.setPullLoadEnable(true);
        }

        listView.setRefreshListener(new XListView.RefreshCallback() {
            @Override
            public void onRefreshResult(String tip) {
                // 显示下拉刷新的提示
                // 找到位置
                View toView = moreTipLayout.getVisibility() == View.VISIBLE ? moreTipText : listView;
                refreshTip = Toaster.create(getActivity(), toView, tip);
                refreshTip.show();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires at most once: both flags are cleared, and the persisted "1" makes onCreate
                // set guideEnabled to false on later launches.
                if (scrollState == SCROLL_STATE_IDLE && guideEnabled && guideArmed) {
                    guideArmed = false;
                    guideEnabled = false;
                    GuideDialog dialog = new GuideDialog(getActivity(), R.drawable.bg_guide_index);
                    dialog.show();
                    IndexTipSettings.setScrollToTopGuide(getActivity(), "1");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The guide is armed only when the first visible item moves to an index no greater
                // than the previous one, meaning the user scrolled up. For example, scrolling 0→5
                // does not arm it, but 5→4 does.
                if (guideEnabled && listView.getChildCount() > 0) {
                    if (firstVisibleItem != lastScrollPos) {
                        if (firstVisibleItem <= lastScrollPos) {
                            guideArmed = true;
                        }
                        lastScrollPos = firstVisibleItem;
                    }
                }
            }
        });

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Resetting pageNo to 1 makes the post callback clear all post lists before adding the fresh
     * page. Passing action 0 marks it as a pull-to-refresh.
     */
    private void reload() {
        pageNo = 1;
        requestBanners();
        requestCircles();
        requestPosts(0);
    }

    /**
     * banner数据
     */
    private void loadBannersFromCache() {
        // Mirrors loadCircleCache. A blank cache or a parse failure leaves banners empty, and the
        // caller redraws afterwards.
        banners.clear();
        Gson gson = new Gson();
        String bannerCache = jsonCache.readString(FileCache
                .normalizeKey("bannerJsonString.xml"));
        if (!StringUtils.isBlankOrNull(bannerCache)) {
            try {
                List<BannerBean> cachedData = gson.fromJson(bannerCache,
                        new TypeToken<List<BannerBean>>() {
                        }.getType());
                if (cachedData != null) {
                    banners.addAll(cachedData);
                }
            } catch (Exception e) {
            }
        }
    }

    private void requestBanners() {
        // Clearing the ad first means a failed or empty ad load leaves no ad slide in the next
        // redraw.
        focusAd = null;
        FocusPicAdSlot slot = new FocusPicAdSlot.Builder().setPositionId("YOUR_AD_POSITION_ID").builder();
        MamaAdMangerHolder.get().createAdSource().loadFocusPicNativeAd(slot, new FocusPicNativeAdLoadListener() {
            @Override
            public void onFocusPicAdLoad(List<FocusPicNativeAd> nativeAdList) {
                // Only the first returned ad is used. It triggers its own redraw, independent of
                // the banner request.
                if (!nativeAdList.isEmpty()) {
                    focusAd = nativeAdList.get(0);
                    refreshBannerView();
                }
            }

            @Override
            public void onError(String code, String message) {

            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("case", "hometurnpic");
        params.put("offset", 0);
        // Banner list request (case hometurnpic, offset 0), signed by RequestParamUtils and tagged
        // with this fragment's request tag.
        final String bannerUrl = RequestParamUtils.buildSignedUrl(
                UrlConstants.getBlockItemsListUrl(), params);
        JsonRequest<BannerListBean> bannerQuery = new JsonRequest<BannerListBean>(getActivity(),
                bannerUrl, BannerListBean.class, new HttpCallback<BannerListBean>(
                getActivity()) {
            @Override
            protected void handleCreditInfo(String url,
                                            BannerListBean listObject) {
                super.handleCreditInfo(url, listObject);
                if (listObject == null) {
                    return;
                }
                List<BannerBean> bannerList = listObject.getList();
                // A null list keeps the current banners. A non-null list, even an empty one,
                // replaces them and overwrites the cache.
                if (bannerList != null) {
                    banners.clear();
                    banners.addAll(bannerList);
                    jsonCache
                            .writeObject(
                                    FileCache
                                            .normalizeKey("bannerJsonString.xml"),
                                    banners);
                    refreshBannerView();
                }
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(
                bannerQuery, getRequestTag());
    }

    /**
     * 热门圈子数据
     */
    private void requestCircles() {
        // The hot-circle request sends no extra parameters. Its success path mirrors the banner
        // one: replace the list, redraw and cache.
        HashMap<String, Object> params = new HashMap<String, Object>();
        final String hotCircleUrl = RequestParamUtils.buildSignedUrl(UrlConstants.getHotForumUrl(),
                params);
        JsonRequest<CircleCommonBean> circleQuery = new JsonRequest<CircleCommonBean>(getActivity(),
                hotCircleUrl, CircleCommonBean.class, new HttpCallback<CircleCommonBean>(getActivity()) {
            @Override
            protected void handleCreditInfo(String url, CircleCommonBean listObject) {
                super.handleCreditInfo(url, listObject);
                if (listObject == null) {
                    return;
                }
                List<CircleBean> data = listObject.getList();
                if (data != null) {
                    hotCircles.clear();
                    hotCircles.addAll(data);
                    // The same at-least-four rule as the cache path, applied again because the
                    // count may have changed.
                    circleGrid.setVisibility(hotCircles.size() >= 4 ? View.VISIBLE: View.GONE);
                    circleAdapter.notifyDataSetChanged();
                    jsonCache.writeObject(
                            FileCache.normalizeKey("hotCircleJsonString.xml"), hotCircles);
                }
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(circleQuery, getRequestTag());
    }

    /**
     * Both cached streams are cleared and reloaded, then merged into homeItems. An exception
     * part-way through is swallowed, and the adapter is still notified with whatever was merged.
     */
    private void loadPostCache() {

        Gson gson = new Gson();
        try {
            unstoredPosts.clear();
            adPosts.clear();

            String homeCache = jsonCache.readString(FileCache.normalizeKey("listJsonString.xml"));
            if (!StringUtils.isBlankOrNull(homeCache)) {
                List<HomePageBean> cachedDatas = gson.fromJson(homeCache, new TypeToken
                        <List<HomePageBean>>() {
                }.getType());
                if (cachedDatas != null) {
                    unstoredPosts.addAll(cachedDatas);
                }
            }

            String adCache = jsonCache.readString(FileCache.normalizeKey("adJsonString.xml"));
            if (!StringUtils.isBlankOrNull(adCache)) {
                List<HomePageBean> cachedAdData = gson.fromJson(adCache,
                        new TypeToken<List<HomePageBean>>() {
                        }.getType());
                if (cachedAdData != null) {
                    adPosts.addAll(cachedAdData);
                }
            }
            mergeHomeItems();
        } catch (Exception e) {
        }

        homeAdapter.notifyDataSetChanged();
    }

    /**
     * 帖子列表，插入广告数据和常规数据
     */
    private void requestPosts(final int requestAction) {
        // requestAction 0 is a refresh, which ends with stopRefresh and a tip. Any other value is
        // a load-more, which ends with stopLoadMore. The full-screen loading view shows only when
        // there is nothing to display yet.
        loadingView.setVisibility(homeItems.size() == 0 ? View.VISIBLE : View.GONE);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("case", "postrecommend");
        params.put("page", pageNo);
        // Captures the page this request is for, so a response that arrives after pageNo has moved
        // on is ignored. For example, a reload resets pageNo to 1 while a page-3 load is still
        // pending.
        final int requestPage = pageNo;
        params.put("limit", 20);

        // After regular posts have arrived at least once, each request carries the createdate of
        // the first regular post held.
        if (unstorePages != 0 && unstoredPosts.size() > 0 && unstoredPosts.get(0) != null) {
            params.put("createdate", unstoredPosts.get(0).getCreatedate());
        }

        final String postUrl = RequestParamUtils.buildSignedUrl(UrlConstants.getHomeBlockItemsUrl
                (), params);

        JsonRequest<HomePageListBean> postRequest = new JsonRequest<HomePageListBean>(
                getActivity(), postUrl, HomePageListBean.class,
                new HttpCallback<HomePageListBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg e) {
                        if (homeItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        listView.stopLoading();
                        super.showErrorMsg(url, e);
                    }

                    @Override
                    protected void showError(int errCode, String errMsg) {
                        if (homeItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        listView.stopLoading();
                        super.showError(errCode, errMsg);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void handleCreditInfo(String url, HomePageListBean homePageList) {
                        super.handleCreditInfo(url, homePageList);
                        String tip = getActivity().getResources().getString(R.string.refresh_no_msg_tip);
                        // Stale or null responses skip the data update but still fall through to
                        // stop the refresh or load-more indicator below.
                        if (homePageList != null && requestPage == pageNo) {
                            // 第一页时清零所有东西
                            if (pageNo == 1) {
                                // A first-page response replaces everything, including
                                // insertPosts, so a refresh starts clean.
                                homeItems.clear();
                                unstoredPosts.clear();
                                adPosts.clear();
                                insertPosts.clear();
                            }

                            List<HomePageBean> storeData = homePageList.getStore();
                            List<HomePageBean> unstoredData = homePageList.getUnstore();
                            if (StringUtils.isNotEmptyList(unstoredData)) {
                                if (unstoredData.size() > 0) {
                                    unstorePages++;
                                }
                                // Regular posts are appended across pages, and the whole
                                // accumulated list is re-cached, not just this page.
                                unstoredPosts.addAll(unstoredData);
                                jsonCache.writeObject(FileCache.normalizeKey("listJsonString.xml"), unstoredPosts);
                            }
                            if (StringUtils.isNotEmptyList(storeData)) {
                                // Ad posts are replaced rather than appended. An empty or null
                                // store list keeps the previous ads.
                                adPosts.clear();
                                adPosts.addAll(storeData);
                                jsonCache.writeObject(FileCache.normalizeKey("adJsonString.xml"), adPosts);
                            }
                            mergeHomeItems();
                            // Uses the same 20-per-page size as the limit sent in the request.
                            maxPage = AndroidUtils.divideRoundUp(homePageList.getTotal(), 20);
                            // Reaching the last page switches the footer to "no more". onLoadMore
                            // also guards against requesting past maxPage once pageNo has been
                            // incremented.
                            if (pageNo == maxPage) {
                                listView.setNoMoreView(true);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // pageNo now names the next page to fetch. For example, after page 2
                            // is accepted it becomes 3.
                            pageNo++;
                            if (homeAdapter != null) {
                                homeAdapter.notifyDataSetChanged();
                            }
                            String updateNum = homePageList.getUpdatenum();
                            // Only a refresh shows an update count. The default "no new content"
                            // tip is replaced when updatenum is non-blank and not "0".
                            if (requestAction == 0) {
                                if (!StringUtils.isBlankOrNull(updateNum) && !"0".equalsIgnoreCase
                                        (updateNum)) {
                                    tip = String.format(getActivity().getResources().getString
                                            (R.string.refresh_content), updateNum);
                                }
                            }
                        }
                        if (requestAction == 0) {
                            listView.stopRefresh(tip);
                        } else {
                            listView.stopLoadMore();
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(postRequest, getRequestTag());
    }

    /**
     * Rebuilds homeItems from scratch every time: regular posts first, then ads at their 1-based
     * displayorder, then insert posts at fixed slots.
     */
    private void mergeHomeItems() {
        homeItems.clear();
        homeItems.addAll(unstoredPosts);

        // Ads are inserted in ascending displayorder so each one ends at its own position. With 10
        // posts and ads at orders 3 and 8, the first lands at index 2 and the second at index 7 of
        // the merged list.
        if (adPosts.size() > 0) {
            // 按 displayorder 插入广告数据
            Collections.sort(adPosts, new Comparator<HomePageBean>() {
                @Override
                public int compare(HomePageBean bean1, HomePageBean bean2) {
                    return bean1.getDisplayorder().compareTo(bean2.getDisplayorder());
                }
            });
            for (HomePageBean adBean : adPosts) {
                // displayorder is 1-based. Values of 0 or less, or past the current end, append
                // the ad instead. Each ad is tagged with itemtype "1" before insertion.
                int displayorder = adBean.getDisplayorder().intValue() - 1;
                adBean.setItemtype("1");
                if (displayorder < 0 || displayorder >= homeItems.size()) {
                    homeItems.add(adBean);
                } else {
                    homeItems.add(displayorder, adBean);
                }
            }
        }

        if (insertPosts.size() > 0) {
            // Insert posts go to index 3, then every 7 after that (10, 17, …). For example, with
            // 12 items and three insert posts, they land at 3 and 10, and the third stops because
            // 17 is beyond the 14 items. When the list is exactly at a slot, the post is appended.
            // When it is shorter, the remaining posts are dropped.
            int size = 3;
            for (HomePageBean insertPost : insertPosts) {
                if (homeItems.size() > size) {
                    homeItems.add(size, insertPost);
                } else if (homeItems.size() == size) {
                    homeItems.add(insertPost);
                } else {
                    break;
                }
                size = size + 7;
            }
        }
    }

    /**
     * Picks at most one tip. Logged-out users get the login tip until its flag is "1". Logged-in
     * users get the circle tip only while their follow flag is "-1".
     */
    private void updateLoginTip() {
        tipType = 0;
        String tipContent = "";
        if (!UserSession.getInstance(getActivity()).hasUid()) {
            if (!"1".equals(IndexTipSettings.getLoginTip(getActivity()))) {
                tipType = 1;
                tipContent = getString(R.string.login_tip);
            }
        } else {
            if ("-1".equals(IndexTipSettings.getCheckUserFollow(getActivity()))) {
                tipType = 2;
                tipContent = getString(R.string.index_hot_more_circle_tip);
            }
        }
        // Guarded because this can run from onResume or an event before the tip bar exists.
        if (moreTipLayout != null) {
            if (tipType == 0) {
                moreTipLayout.setVisibility(View.GONE);
            } else {
                moreTipLayout.setVisibility(View.VISIBLE);
                moreTipText.setText(tipContent);
            }
        }
    }

    /**
     * Rebuilds the carousel from banners and the optional ad. Auto-scroll is stopped first and
     * restarted only when there is at least one slide.
     */
    private synchronized void refreshBannerView() {
        bannerPager.stopAutoScroll();
        bannerAdapter.clearItems();
        bannerItems.clear();
        bannerItems.addAll(banners);

        if (focusAd != null) {
            BannerBean bean = new BannerBean();
            bean.setType(101);
            // The ad slide (type 101) becomes the fourth slide when there are at least four
            // banners, otherwise the last. For example, with 5 banners it goes at index 3, and
            // with 2 banners at index 2.
            if (bannerItems.size() >= 4) {
                bannerItems.add(3, bean);
            } else {
                bannerItems.add(bean);
            }
            bannerAdapter.setFocusAd(focusAd);
        }

        bannerAdapter.addItems(bannerItems);
        bannerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        // With no slides at all the whole carousel container is hidden. Otherwise it resets to the
        // first slide.
        if (bannerAdapter.getItemCount() > 0) {
            bannerContainer.setVisibility(View.VISIBLE);
            pageIndicator.setCurrentItem(0);
            bannerPager.startAutoScroll();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏空视图，从服务器重新加载数据
     */
    public void refreshFromServer() {
        // Public entry point that hides the empty view before running the same reload as
        // pull-to-refresh.
        emptyView.setVisibility(View.GONE);
        reload();
    }

    /**
     * The event is logged even when bean is null, before the null check returns.
     */
    public void onPostClicked(View view, HomePageBean bean) {
        EventTracker.logEvent(getActivity(), "home_post");
        if (bean == null) {
            return;
        }
        PostDetailActivity.invoke(getActivity(), bean.getTid(), bean.getSite());
        ReadHistory.getInstance().markTidRead(bean.getTid());
        // Marks the clicked row's title view as selected in place. The tid is also recorded in
        // ReadHistory.
        view.findViewById(R.id.tv_title).setSelected(true);
    }

    /**
     * The persisted flags stop the tip from coming back. Login sets "1", which updateLoginTip
     * checks. The circle tip sets "2", which no longer matches the "-1" that shows it.
     */
    public void onTipClicked() {
        if (tipType == 1) {
            EventTracker.logEvent(getActivity(), "newuser_login");
            startActivity(new Intent(getActivity(), LoginActivity_.class));
            IndexTipSettings.setLoginTip(getActivity(), "1");
        } else if (tipType == 2) {
            EventTracker.logEvent(getActivity(), "newuser_quan");
            startActivity(new Intent(getActivity(), CircleAllActivity_.class));
            IndexTipSettings.setCheckUserFollow(getActivity(), "2");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives events for the
        // fragment's whole lifetime, not just while a view exists.
        EventBus.getDefault().register(this);
        jsonCache = FileCache.getInstance(getActivity());

        // All lists are created once per fragment instance and outlive view rebuilds. This is what
        // lets initData skip reloading on a new view.
        banners = new ArrayList<BannerBean>();
        bannerItems = new ArrayList<BannerBean>();
        hotCircles = new ArrayList<CircleBean>();

        homeItems = new ArrayList<HomePageBean>();
        adPosts = new ArrayList<HomePageBean>();
        unstoredPosts = new ArrayList<HomePageBean>();
        insertPosts = new ArrayList<HomePageBean>();
        homeAdapter = new HomeFeedAdapter(getActivity(), homeItems, new HomeFeedAdapter.OnPostRemoveListener() {
            @Override
            public void onPostRemove(HomePageBean bean) {
                // Removing a post from the feed also drops it from insertPosts, so the next merge
                // does not re-insert it.
                insertPosts.remove(bean);
            }
        });
        int circleWidth = BitmapCompressor.getAvailableWidth(getActivity(), 45);
        circleAdapter = new CircleGridAdapter(getActivity(), circleWidth, 4, hotCircles);
        // Enabled until the guide has been shown once, which persists "1".
        guideEnabled = !"1".equals(IndexTipSettings.getScrollToTopGuide(getActivity()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        if (refreshTip != null) {
            refreshTip.dismissNow();
        }
        if (bannerView != null) {
            // The banner header is removed so the next initViews_banner can add a fresh one
            // without duplicating it.
            listView.removeHeaderView(bannerView);
        }
    }

    /**
     * Only event type 41 is handled. It re-evaluates which tip to show. Other types are ignored.
     */
    public void onEvent(EventMessage event) {
        switch (event.type) {
            case 41:
                updateLoginTip();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginTip();
    }

    @Override
    public void scrollToTop() {
        // Clears any pending guide arm before jumping to the top.
        if (guideEnabled) {
            guideArmed = false;
        }
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView xlv) {
        // After the last accepted page, pageNo equals maxPage + 1, so this falls to the "no more"
        // branch instead of requesting.
        if (pageNo <= maxPage) {
            requestPosts(1);
        } else {
            xlv.setNoMoreView(true);
        }
    }

    @Override
    public void onRefresh(XListView xlv) {
        reload();
    }
}
