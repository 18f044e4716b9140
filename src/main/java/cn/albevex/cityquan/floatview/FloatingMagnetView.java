/*
 * Moves the view in its parent's coordinates. On ACTION_DOWN it records the view's position and
 * the raw touch point, refreshes the parent size and stops any glide. On ACTION_MOVE it shifts the
 * view by the finger's raw offset from that point. On ACTION_UP or ACTION_CANCEL it starts a glide
 * to the left or right edge. The glide is a Runnable on a main-looper Handler that reposts itself
 * every 16 ms. Before any touch, the size fields are zero, so moveToEdge glides to x 0.
 */
package cn.albevex.cityquan.floatview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.albevex.sdk.ad.util.StatusBarUtils;

/**
 * A floating view that follows the finger while dragged and, when released, glides to the nearer
 * side edge of its parent. Vertical dragging can be turned off with canMoveY. Every touch event it
 * handles is also reported to onTouchAction.
 */
public class FloatingMagnetView extends FrameLayout {

    /** Gap in pixels kept between the view and the edge it snaps to. */
    public static final int MARGIN_EDGE = 13;

    /** When false the view only moves sideways. */
    protected boolean canMoveY = true;

    /**
     * These hold the view position and raw screen touch point at ACTION_DOWN. Each move adds the
     * raw delta to them, so the view keeps its offset under the finger.
     */
    private float originalRawX;
    private float originalRawY;
    private float originalX;
    private float originalY;
    private MoveAnimator moveAnimator;
    /**
     * This is the parent's width minus this view's width, which is the largest x that keeps the
     * view inside. For example, a parent of 1080 and a view of 200 give 880.
     */
    protected int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        moveAnimator = new MoveAnimator();
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // updateSize runs on every ACTION_DOWN, so the drag clamps and the edge choice use
                // the parent's current size.
                changeOriginalTouchParams(event);
                updateSize();
                moveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveToEdge();
                break;
            default:
                break;
        }
        onTouchAction(event);
        // Returns true for every action, handled or not, so the whole gesture stays with this view
        // and is not passed up to the parent's onTouchEvent.
        return true;
    }

    /**
     * Called after the view has handled each touch event.
     */
    protected void onTouchAction(MotionEvent event) {
    }

    private void changeOriginalTouchParams(MotionEvent event) {
        originalX = getX();
        originalY = getY();
        originalRawX = event.getRawX();
        originalRawY = event.getRawY();
    }

    private void updateViewPosition(MotionEvent event) {
        setX(originalX + event.getRawX() - originalRawX);
        if (canMoveY) {
            float desiredY = originalY + event.getRawY() - originalRawY;
            // The top is clamped first, then the bottom, so the bottom wins when both apply. With
            // a status bar of 60, a parent of 1920 and a view of 200, y stays within 60 to 1720. A
            // screenHeight of 0 skips the bottom clamp.
            if (desiredY < statusBarHeight) {
                desiredY = statusBarHeight;
            }
            if (screenHeight > 0 && desiredY > screenHeight - getHeight()) {
                desiredY = screenHeight - getHeight();
            }
            setY(desiredY);
        }
    }

    protected void updateSize() {
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            screenWidth = parent.getWidth() - getWidth();
            screenHeight = parent.getHeight();
        }
    }

    protected boolean isNearestLeft() {
        // With screenWidth 880 the middle is 440. An x of 300 snaps left to 13, and an x of 500
        // snaps right to 867.
        int middle = screenWidth / 2;
        return getX() < middle;
    }

    public void moveToEdge() {
        moveToEdge(isNearestLeft());
    }

    public void moveToEdge(boolean isLeft) {
        float moveDistance;
        if (screenWidth <= 0) {
            // As wide as the parent: it can only sit at the left.
            moveDistance = 0;
        } else {
            moveDistance = isLeft ? MARGIN_EDGE : screenWidth - MARGIN_EDGE;
        }
        // Passes the current y as the target, so only x glides.
        moveAnimator.start(moveDistance, getY());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending frames so the Handler stops moving a detached view.
        moveAnimator.stop();
    }

    /**
     * Moves the view to a target position over 400 ms, one frame every 16 ms.
     */
    protected class MoveAnimator implements Runnable {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Ends the chain without reposting once the root view has no parent.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each frame covers progress times the remaining distance, not the original one, so
            // the motion eases out. At 100 ms from x 0 toward 880, progress is 0.25 and the view
            // moves 220. At 400 ms progress reaches 1, the frame lands exactly on the target and
            // reposting stops.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            setX(getX() + deltaX);
            setY(getY() + deltaY);
            if (progress < 1) {
                handler.postDelayed(this, 16);
            }
        }

        void stop() {
            handler.removeCallbacks(this);
        }
    }
}
