/*
 * Implements pull-to-refresh by translating the last child instead of laying it out again.
 * onInterceptTouchEvent watches a gesture until the finger moves down past the touch slop while
 * the child cannot scroll up. onTouchEvent then takes over, moving the child and reporting the
 * distance and trigger state to the listener. setRefreshing owns the refreshing flag, the
 * spinner's visibility and the child's resting offset, and touches are ignored while refreshing.
 */
package cn.albevex.jssdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child (the web view). Pulling down while the child is at
 * its top moves it down by half the finger's distance; letting go past the trigger distance
 * starts a refresh, which shows a spinner in the gap until setRefreshing(false, ...).
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        /** True once the pull is far enough that letting go refreshes. */
        void onPullEnable(boolean enable);

        void onPullDistance(int distance);
    }

    private final int touchSlop;
    private final int triggerDistance;
    private final ProgressBar spinner;
    private OnPullRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    /**
     * Last trigger state sent through onPullEnable, so the listener hears only changes.
     */
    private boolean pullEnabled;
    private float downY;
    /**
     * Current translation of the child in pixels, read on release to decide whether to refresh.
     */
    private int offset;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 2 the trigger is 128 px, so the finger must travel 256 px
        // because moves are halved.
        triggerDistance = (int) (64 * density);
        spinner = new ProgressBar(context);
        int size = (int) (32 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = (int) (16 * density);
        spinner.setVisibility(View.GONE);
        // The spinner is added first, so getTarget takes any child added after it as the scrolling
        // target.
        addView(spinner, lp);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Starts or ends the refresh state. delay is in seconds: an end is shown that long after the
     * call (0 ends at once).
     */
    public void setRefreshing(final boolean refreshing, int delay) {
        Runnable apply = new Runnable() {
            @Override
            public void run() {
                SuperSwipeRefreshLayout.this.refreshing = refreshing;
                spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
                // Refreshing parks the child at exactly the trigger distance, which leaves room
                // for the spinner; ending returns it to 0.
                moveTarget(refreshing ? triggerDistance : 0);
            }
        };
        // Only ends are delayed and a start always applies at once; for example, delay 2 posts the
        // end 2000 ms later.
        if (!refreshing && delay > 0) {
            postDelayed(apply, delay * 1000L);
        } else {
            apply.run();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The scrolling child: the last child, the spinner being the first. */
    private View getTarget() {
        // With only the spinner present there is no target, so no touch is intercepted.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private void moveTarget(int newOffset) {
        View target = getTarget();
        offset = newOffset;
        if (target != null) {
            target.setTranslationY(newOffset);
        }
        if (listener != null) {
            listener.onPullDistance(newOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // Once the child can scroll up the gesture belongs to it, so a pull only starts at its
        // top.
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a drag; upward moves never do.
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Halving the finger's travel gives the pull its resistance, and upward moves
                // clamp to 0; for example, 150 px down moves the child 75 px.
                int distance = (int) Math.max(0, (ev.getY() - downY) / 2);
                moveTarget(distance);
                boolean enable = distance >= triggerDistance;
                if (enable != pullEnabled) {
                    pullEnabled = enable;
                    if (listener != null) {
                        listener.onPullEnable(enable);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                pullEnabled = false;
                // A cancel never refreshes, even past the trigger; it just snaps back.
                if (offset >= triggerDistance && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true, 0);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    moveTarget(0);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
