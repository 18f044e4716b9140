package cn.albevex.cityquan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh (a header the finger pulls down) and load-more (a footer that
 * loads when tapped, pulled up, or, with an AutoLoadListener, when scrolled into view).
 * The refresh header is the list's first header view, so getHeaderViewsCount() counts it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Pull gestures: the finger pulled the header down, or the footer up. */
    public interface XListViewListener {
        void onRefresh(XListView view);

        void onLoadMore(XListView view);
    }

    /** Called when the end of the list scrolls into view while load-more is possible. */
    public interface AutoLoadListener {
        void onAutoLoad();
    }

    /** Receives the text given to stopRefresh(String) once the header has closed. */
    public interface RefreshCallback {
        void onRefreshResult(String result);
    }

    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Finger travel is divided by this, so the header follows at a little over half speed. */
    private static final float OFFSET_RATIO = 1.8f;

    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;
    private AutoLoadListener autoLoadListener;
    private RefreshCallback refreshCallback;

    private XListViewHeader headerView;
    private XListViewFooter footerView;
    private boolean footerAdded;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private boolean noMore;
    private int pullLoadDelta;
    private int totalItemCount;
    private float pullRemainder;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        pullLoadDelta = (int) (50 * getResources().getDisplayMetrics().density);

        headerView = new XListViewHeader(context);
        addHeaderView(headerView, null, false);

        footerView = new XListViewFooter(context);
        footerView.hide();
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enablePullLoad && !pullLoading && !noMore) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any footer the caller added before the adapter.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (!enable) {
            headerView.setVisibleHeight(0);
        }
    }

    /** Turns load-more on (footer shown, "no more" cleared) or off (footer hidden). */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        pullLoading = false;
        noMore = false;
        footerView.setNoMore(false);
        footerView.setState(XListViewFooter.STATE_NORMAL);
        if (enable) {
            footerView.show();
        } else {
            footerView.hide();
        }
    }

    /**
     * true: the footer says there is nothing more and no load starts; false: the footer is back
     * to "more" (a load-more still shown as running ends).
     */
    public void setNoMoreView(boolean noMore) {
        this.noMore = noMore;
        pullLoading = false;
        footerView.setState(XListViewFooter.STATE_NORMAL);
        if (noMore) {
            footerView.setNoMore(true);
            footerView.show();
        } else {
            footerView.setNoMore(false);
            if (enablePullLoad) {
                footerView.show();
            } else {
                footerView.hide();
            }
        }
    }

    public boolean isNoMore() {
        return noMore;
    }

    /** True while a load-more started by the footer or the auto-load is running. */
    public boolean isLoading() {
        return pullLoading;
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    public void setAutoLoadListener(AutoLoadListener listener) {
        autoLoadListener = listener;
    }

    public void setRefreshListener(RefreshCallback callback) {
        refreshCallback = callback;
    }

    /** Texts of the header for the states normal, ready to release and refreshing. */
    public void setHeaderText(int normalId, int readyId, int loadingId) {
        headerView.setHintTexts(normalId, readyId, loadingId);
    }

    /** Shows the header in its refreshing state without calling the listener. */
    public void startRefresh() {
        if (!enablePullRefresh) {
            return;
        }
        pullRefreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        headerView.setVisibleHeight(headerView.getContentHeight());
    }

    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** Closes the header and hands the text to the RefreshCallback. */
    public void stopRefresh(String result) {
        stopRefresh();
        if (refreshCallback != null && result != null) {
            refreshCallback.onRefreshResult(result);
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** Ends both a refresh and a load-more. */
    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    private void startLoadMore() {
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // The fraction a slow finger leaves is kept for the next move.
        delta += pullRemainder;
        pullRemainder = delta - (int) delta;
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (!pullRefreshing) {
            headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list at its top while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // A refreshing header that is not pulled past its content height stays as it is.
        if (pullRefreshing && height <= headerView.getContentHeight()) {
            return;
        }
        int finalHeight = pullRefreshing ? headerView.getContentHeight() : 0;
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (!pullLoading) {
            footerView.setState(height > pullLoadDelta
                    ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private boolean canPullLoad() {
        return enablePullLoad && !noMore && !pullLoading;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The tracked position restarts on the next move, so the pull does not jump.
                lastY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enablePullRefresh && getFirstVisiblePosition() == 0
                        && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (canPullLoad() && getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            default:
                lastY = -1;
                pullRemainder = 0;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing
                            && headerView.getVisibleHeight() > headerView.getContentHeight()) {
                        pullRefreshing = true;
                        headerView.setState(XListViewHeader.STATE_REFRESHING);
                        if (listViewListener != null) {
                            listViewListener.onRefresh(this);
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    if (canPullLoad() && footerView.getBottomMargin() > pullLoadDelta) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /** The list keeps its own scroll listener for the auto-load, and forwards to this one. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The footer in view with rows above it starts one auto-load; the flag holds further
        // ones off until stopLoadMore, stopLoading or setPullLoadEnable.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (autoLoadListener != null && canPullLoad() && !pullRefreshing && hasRows
                && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pullLoading = true;
            footerView.setState(XListViewFooter.STATE_LOADING);
            autoLoadListener.onAutoLoad();
        }
    }
}
