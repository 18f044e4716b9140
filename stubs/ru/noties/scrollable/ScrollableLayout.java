/*
 * Stand-in for the ru.noties "scrollable" library (a patched fork with a hook-event listener; not
 * served by any registry reachable here): a vertical layout whose header scrolls away before the
 * list below it scrolls.
 *
 * It holds one child (the content: header, then the draggable view, e.g. tabs, then the pager with
 * the lists). The header is everything above the draggable view, so the layout scrolls by at most
 * the draggable view's top (maxY); the child is made maxY taller than the layout so that the part
 * below the draggable view fills the screen once the header is gone. A vertical drag moves the
 * layout while the header can still go (up) or come back (down, once the list below is at its top,
 * as the CanScrollVerticallyDelegate tells, or at once when the drag starts on the draggable view);
 * other drags go to the children. The hook listener is told true while the layout itself is
 * scrolling (dragging or flinging) and false when it has settled, so the app can ignore taps then.
 */
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.OverScroller;

public class ScrollableLayout extends FrameLayout {

    /** Told whether the layout itself is doing the scrolling (true) or has settled (false). */
    public interface HookEventListener {
        void onHookEvent(boolean active);
    }

    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnScrollChangedListener onScrollChangedListener;
    private HookEventListener hookEventListener;

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private int maxScrollY;
    private float downX;
    private float downY;
    private float lastY;
    private boolean touching;
    private boolean dragging;
    private boolean downOnDraggable;
    private boolean hookActive;

    private final Rect draggableRect = new Rect();

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (!touching && scroller.isFinished()) {
                setHookActive(false);
            }
        }
    };

    private final Runnable relayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(false);
    }

    /** The view (a descendant) that stays on top once the header is scrolled away. */
    public void setDraggableView(View view) {
        draggableView = view;
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setHookEventListener(HookEventListener listener) {
        hookEventListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxScrollY <= 0 || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (child.getVisibility() == GONE) {
            return;
        }
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                - lp.topMargin - lp.bottomMargin + maxScrollY;
        child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int max = computeMaxScrollY();
        if (max != maxScrollY) {
            maxScrollY = max;
            if (getScrollY() > max) {
                scrollTo(0, max);
            }
            // the child's height depends on maxY: measure again once this pass is over
            removeCallbacks(relayout);
            post(relayout);
        }
    }

    /** The draggable view's top in the content, or 0 when it is not set or not inside this layout. */
    private int computeMaxScrollY() {
        if (draggableView == null) {
            return 0;
        }
        int top = 0;
        View view = draggableView;
        while (view != this) {
            top += view.getTop();
            ViewParent parent = view.getParent();
            if (!(parent instanceof View)) {
                return 0;
            }
            view = (View) parent;
        }
        return Math.max(0, top - getPaddingTop());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null && t != oldt) {
            onScrollChangedListener.onScrollChanged(t, oldt, maxScrollY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onGestureEnd(false);
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // no child took the touch: follow it here
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!dragging) {
                    if (!shouldStartDrag(ev)) {
                        return true;
                    }
                    startDrag(ev);
                }
                float y = ev.getY();
                int dy = (int) (lastY - y);
                if (dy != 0) {
                    scrollBy(0, dy);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev);
                onGestureEnd(dragging);
                return true;
            case MotionEvent.ACTION_CANCEL:
                onGestureEnd(false);
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        touching = true;
        dragging = false;
        downX = ev.getX();
        downY = ev.getY();
        lastY = downY;
        downOnDraggable = isOnDraggableView(ev);
        if (!scroller.isFinished()) {
            // a touch that stops a fling is part of the layout's scrolling: the hook stays active
            scroller.abortAnimation();
        }
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        trackVelocity(ev);
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (maxScrollY <= 0 || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        int scrollY = getScrollY();
        if (dy < 0) {
            // finger moves up: the header goes first
            return scrollY < maxScrollY;
        }
        // finger moves down: the header comes back once the list is at its top
        return scrollY > 0 && (downOnDraggable || !listCanScrollUp());
    }

    private boolean listCanScrollUp() {
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(-1);
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastY = ev.getY();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setHookActive(true);
    }

    private void onGestureEnd(boolean fling) {
        if (fling && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int velocityY = (int) velocityTracker.getYVelocity();
            if (Math.abs(velocityY) >= minFlingVelocity) {
                scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, maxScrollY);
                postInvalidateOnAnimation();
            }
        }
        touching = false;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // posted, so that a click the children post on this same touch-up still sees the hook active
        removeCallbacks(settleCheck);
        post(settleCheck);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
            if (scroller.isFinished()) {
                removeCallbacks(settleCheck);
                post(settleCheck);
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private boolean isOnDraggableView(MotionEvent ev) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) {
            return false;
        }
        draggableView.getDrawingRect(draggableRect);
        try {
            offsetDescendantRectToMyCoords(draggableView, draggableRect);
        } catch (IllegalArgumentException notADescendant) {
            return false;
        }
        return draggableRect.contains((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY());
    }

    private void setHookActive(boolean active) {
        if (hookActive == active) {
            return;
        }
        hookActive = active;
        if (hookEventListener != null) {
            hookEventListener.onHookEvent(active);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleCheck);
        removeCallbacks(relayout);
        scroller.abortAnimation();
        super.onDetachedFromWindow();
    }
}
