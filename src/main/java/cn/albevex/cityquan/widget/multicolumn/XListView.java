/*
 * A two-column list that adds a pull-to-refresh header and a load-more footer. While the list sits
 * at its top, drag moves resize the header instead of scrolling. Releasing the drag either starts
 * a refresh or lets the header fall back, and a Scroller animates that return one frame at a time
 * through computeScroll. A load-more starts from a footer click, which goes to XListViewListener,
 * or when the last row scrolls into view, which goes to AutoLoadListener. The flags
 * pullRefreshing, pullLoading, noMore and enablePullLoad decide which of these may start, and the
 * host ends each one with stopRefresh or stopLoadMore.
 */
package cn.albevex.cityquan.widget.multicolumn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.Scroller;

import cn.albevex.cityquan.widget.XListViewFooter;
import cn.albevex.cityquan.widget.XListViewHeader;

/**
 * The two-column list with pull-to-refresh and load-more. As in the one-column XListView, the
 * refresh header is the first header view and the load-more footer is the last footer view.
 */
public class XListView extends PLA_AbsListView implements PLA_AbsListView.OnScrollListener {

    /**
     * onRefresh is called from onDragEnd when a release starts a refresh; onLoadMore is called
     * only by a footer click, because the scroll-triggered load goes to AutoLoadListener instead.
     */
    public interface XListViewListener {
        void onRefresh(XListView view);

        void onLoadMore(XListView view);
    }

    /** Called when the end of the list scrolls into view while load-more is possible. */
    public interface AutoLoadListener {
        void onAutoLoad();
    }

    /**
     * Duration in milliseconds of the header's return animation.
     */
    private static final int SCROLL_DURATION = 400;
    /** Finger travel is divided by this, so the header follows at a little over half speed. */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Animates only the header's visible height, not the list's scroll position; computeScroll
     * applies its current value each frame.
     */
    private Scroller headerScroller;
    private OnScrollListener scrollListener;
    private XListViewListener listViewListener;
    private AutoLoadListener autoLoadListener;
    private XListViewHeader headerView;
    private XListViewFooter footerView;
    /**
     * Guards against adding the footer a second time when setAdapter is called again.
     */
    private boolean footerAdded;
    /**
     * True from the start of a refresh until stopRefresh; it holds the header open at its content
     * height and blocks the auto-load.
     */
    private boolean pullRefreshing;
    private boolean enablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore, setPullLoadEnable or setNoMoreView; through
     * canLoad it keeps a second load from starting.
     */
    private boolean pullLoading;
    private boolean noMore;
    /**
     * The fractional part of the scaled drag, carried into the next move so that slow drags still
     * add up; it is cleared on release.
     */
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

    /**
     * The header is added as a header view here, but the footer is only created hidden and is
     * attached in setAdapter. Registering the list as its own scroll listener is why
     * setOnScrollListener only stores the outer listener.
     */
    private void init(Context context) {
        headerScroller = new Scroller(context, new DecelerateInterpolator());
        super.setOnScrollListener(this);
        headerView = new XListViewHeader(context);
        addHeaderView(headerView);
        footerView = new XListViewFooter(context);
        footerView.hide();
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click loads only under the same conditions as the auto-load, and it reports to
                // XListViewListener.
                if (canLoad()) {
                    startLoadMore(true);
                }
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /** Turns load-more on (footer shown, "no more" cleared) or off (footer hidden). */
    public void setPullLoadEnable(boolean enable) {
        // Also clears pullLoading, so a load still running at this point counts as over without a
        // call to stopLoadMore.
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

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    public void setAutoLoadListener(AutoLoadListener listener) {
        autoLoadListener = listener;
    }

    /** Shows the header in its refreshing state without calling the listener. */
    public void showRefreshHeader() {
        // Jumps straight to full height without animation; the host must still call stopRefresh to
        // close the header.
        pullRefreshing = true;
        headerView.setState(XListViewHeader.STATE_REFRESHING);
        headerView.setVisibleHeight(headerView.getContentHeight());
    }

    public boolean isRefreshing() {
        return pullRefreshing;
    }

    /**
     * Brings the header back to its resting height: closed, or fully open while refreshing.
     */
    public void resetHeader() {
        resetHeaderHeight();
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so a header that is being pulled or falling
        // back is left alone.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    private boolean canLoad() {
        return enablePullLoad && !noMore && !pullLoading;
    }

    /**
     * pullLoading is set and the footer shows its loading state before any callback runs, so an
     * onScroll that fires during the callback cannot start a second load.
     */
    private void startLoadMore(boolean byListener) {
        pullLoading = true;
        footerView.setState(XListViewFooter.STATE_LOADING);
        if (byListener) {
            if (listViewListener != null) {
                listViewListener.onLoadMore(this);
            }
        } else if (autoLoadListener != null) {
            autoLoadListener.onAutoLoad();
        }
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        // Already closed, so there is nothing to animate.
        if (height == 0) {
            return;
        }
        // While refreshing, a header at or below its content height stays where it is instead of
        // closing.
        if (pullRefreshing && height <= headerView.getContentHeight()) {
            return;
        }
        // For example, refreshing at 180 px with a content height of 120 gives dy -60, ending at
        // 120; not refreshing at 90 px gives dy -90, ending at 0.
        int finalHeight = pullRefreshing ? headerView.getContentHeight() : 0;
        headerScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Requests the frame whose computeScroll steps the scroller.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDragMove(int deltaY) {
        // The header takes the drag only when the list is at its top and either the header is
        // already open or deltaY is positive; otherwise the list scrolls normally.
        if (getScrollY() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
            // Stops a running return animation so that it does not fight the finger.
            headerScroller.abortAnimation();
            // For example, with deltaY 5: 5/1.8 ≈ 2.78 gives step 2 and a remainder of ≈0.78; the
            // next deltaY 5 gives ≈3.56, so step 3 and a remainder of ≈0.56.
            float pull = deltaY / OFFSET_RATIO + pullRemainder;
            int step = (int) pull;
            pullRemainder = pull - step;
            headerView.setVisibleHeight(headerView.getVisibleHeight() + step);
            if (!pullRefreshing) {
                // During a refresh the header keeps its refreshing state; otherwise it switches to
                // ready once pulled past its full content height.
                headerView.setState(headerView.getVisibleHeight() > headerView.getContentHeight()
                        ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
            }
        } else {
            super.onDragMove(deltaY);
        }
    }

    @Override
    protected boolean onDragEnd() {
        pullRemainder = 0;
        // Returns false when the header played no part in the gesture; otherwise it returns true
        // after scheduling the header's return.
        if (headerView.getVisibleHeight() == 0) {
            return false;
        }
        // A refresh begins only on a release past the content height. The listener is called
        // synchronously, and only then is the header animated back to its content height.
        if (!pullRefreshing && headerView.getVisibleHeight() > headerView.getContentHeight()) {
            pullRefreshing = true;
            headerView.setState(XListViewHeader.STATE_REFRESHING);
            if (listViewListener != null) {
                listViewListener.onRefresh(this);
            }
        }
        resetHeaderHeight();
        return true;
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame applies the scroller's current Y as the header
        // height and posts another frame; super still runs for the list's own scrolling.
        if (headerScroller.computeScrollOffset()) {
            headerView.setVisibleHeight(headerScroller.getCurrY());
            postInvalidateOnAnimation();
        }
        super.computeScroll();
    }

    /** The list keeps its own scroll listener for the auto-load, and forwards to this one. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Does not call super, because the base listener slot already holds this list, which
        // forwards to the stored listener.
        scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Counts only real rows; for example, one header and one footer with a total of 2 gives
        // false, so an empty list never auto-loads.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        // Loads when the last visible position reaches the end, e.g. first 8 + visible 4 ≥ total
        // 12. It is skipped during a refresh and repeats only after pullLoading is cleared.
        if (autoLoadListener != null && canLoad() && !pullRefreshing && hasRows
                && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore(false);
        }
    }
}
