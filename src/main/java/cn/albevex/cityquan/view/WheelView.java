/*
 * Shows a vertical picker whose middle row is the current item of a WheelAdapter. Touch moves go
 * to doScroll, which adds to scrollOffset and moves currentItem each time a full row height is
 * passed. A lift either starts a Scroller fling or calls justify. computeScroll feeds scroller
 * steps back to doScroll, settles with justify when a fling ends, and ends with finishScrolling,
 * which zeroes the offset and tells scrolling listeners. currentItem and scrollOffset together are
 * the wheel's whole position, and onDraw paints rows from both.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import wheel.WheelAdapter;

/**
 * Picker wheel: five rows of an adapter's items, the middle one selected. A drag or fling turns
 * the wheel, which then settles on the nearest item. Changing listeners hear of each new current
 * item, scrolling listeners of the start and end of a turn. A cyclic wheel goes round from the
 * last item to the first; a label is drawn after the selected item.
 */
public class WheelView extends View {
    /** Text size of the items, in sp. */
    public static final int ITEM_TEXT_SIZE_SP = 18;
    private static final int VISIBLE_ITEMS = 5;
    private static final int JUSTIFY_DURATION = 300;
    private static final int CENTER_TEXT_COLOR = 0xFF333333;
    private static final int ITEM_TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final TextPaint itemPaint;
    private final TextPaint centerPaint;
    private final Paint linePaint;
    /**
     * Height of one row in pixels, the font's line spacing plus 20dp; it is the unit that
     * scrollOffset is measured against.
     */
    private final int itemHeight;
    private final float density;

    /** Pixels the items are moved down from their resting place (negative: up). */
    private int scrollOffset;
    /**
     * Set by startScrolling and cleared by finishScrolling, so listeners hear one start and one
     * finish per turn however many drags or scroller runs it takes.
     */
    private boolean scrollingPerformed;
    /**
     * True while the scroller runs a settling move from justify rather than a fling; computeScroll
     * uses it to choose between finishing and settling when the scroller stops.
     */
    private boolean justifying;
    private final Scroller scroller;
    /**
     * Scroller positions count from 0 for each run; this keeps the last one read so only the
     * difference is passed to doScroll.
     */
    private int lastScrollY;
    private float lastTouchY;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        float textSize = ITEM_TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity;
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(textSize);
        itemPaint.setColor(ITEM_TEXT_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(CENTER_TEXT_COLOR);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1, density));
        itemHeight = (int) (centerPaint.getFontSpacing() + 20 * density);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---------------------------------------------------------------- items

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /** The current index is kept; the new items are drawn around it. */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The offset belongs to the old items' rows, so it is dropped; requestLayout lets
        // onMeasure size the width to the new texts.
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Index as drawn: wrapped on a cyclic wheel, -1 outside the items otherwise. */
    private int resolveIndex(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            // Java's remainder keeps the sign of the index, so adding count and taking the
            // remainder again maps negatives into range: with 10 items, -3 % 10 is -3, then (-3 +
            // 10) % 10 is 7.
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    /** The value text of the item, or null when there is no such item. */
    public String getItemText(int index) {
        int resolved = resolveIndex(index);
        return resolved < 0 ? null : adapter.getItem(resolved);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item at once; an index outside the items is ignored (wrapped when cyclic). */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = resolveIndex(index);
        }
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterates a copy so a listener may add listeners during the callback without disturbing
        // this loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text drawn after the selected item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    // ---------------------------------------------------------------- size and drawing

    private String displayText(int index) {
        int resolved = resolveIndex(index);
        return resolved < 0 ? null : adapter.getDisplayText(resolved);
    }

    private boolean showsLabel(String text) {
        // No label is added when the text already ends with it, so texts that carry their own unit
        // are not doubled.
        return label != null && label.length() > 0 && text != null && !text.endsWith(label);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String text = adapter.getDisplayText(i);
            if (text != null) {
                float width = centerPaint.measureText(text);
                if (showsLabel(text)) {
                    // The label is drawn to the right of the centred text, so its width plus the
                    // 4dp gap is reserved on both sides to keep the text centred with room for the
                    // label.
                    width += 2 * (centerPaint.measureText(label) + 4 * density);
                }
                widest = Math.max(widest, width);
            }
        }
        int desiredWidth = (int) widest + (int) (20 * density) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - contentTop - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

        int save = canvas.save();
        // Rows shifted by scrollOffset may reach into the padding; the clip keeps them inside the
        // content box.
        canvas.clipRect(0, contentTop, getWidth(), contentTop + contentHeight);
        Paint.FontMetrics metrics = centerPaint.getFontMetrics();
        // Shift from a row's middle to the text baseline so the glyphs are vertically centred on
        // y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // 5 / 2 + 1 = 3, so k runs from -3 to 3: the five visible rows plus one beyond each edge,
        // which scrolls into view while the offset is not zero.
        int range = VISIBLE_ITEMS / 2 + 1;
        for (int k = -range; k <= range; k++) {
            String text = displayText(currentItem + k);
            if (text == null) {
                continue;
            }
            float y = centerY + k * itemHeight + scrollOffset;
            // The darker paint goes to the row whose centre is within half a row of the middle, so
            // the highlight moves half a row before currentItem changes: with rows of 60 and
            // offset 40, the row above sits at -20 and is highlighted.
            boolean centered = Math.abs(y - centerY) < half;
            TextPaint paint = centered ? centerPaint : itemPaint;
            canvas.drawText(text, centerX, y + baselineShift, paint);
            if (centered && showsLabel(text)) {
                float x = centerX + paint.measureText(text) / 2f + 4 * density;
                // The paint is shared by all rows, so its alignment is set to left only for the
                // label and restored at once.
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, x, y + baselineShift, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
        canvas.restoreToCount(save);
    }

    // ---------------------------------------------------------------- turning

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        justifying = false;
        scrollOffset = 0;
        invalidate();
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Moves the items by delta pixels, changing the current item each time one passes. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollOffset += delta;
        // Integer division truncates toward zero, so only whole rows passed count and the
        // remainder stays in the offset.
        int steps = scrollOffset / itemHeight;
        // A positive offset moves rows down and brings earlier items to the middle, so steps are
        // subtracted: with rows of 60, offset 0 and delta 130, steps is 2 and the offset left is
        // 10.
        int position = currentItem - steps;
        if (cyclic) {
            position = resolveIndex(position);
        } else if (position < 0) {
            // Without cycling, the step count is cut to what reaches the first item: from item 1
            // with offset 130 and rows of 60, steps becomes 1 and the offset 70, which the clamp
            // below then reduces to 30.
            steps = currentItem;
            position = 0;
        } else if (position >= count) {
            steps = currentItem - count + 1;
            position = count - 1;
        }
        scrollOffset -= steps * itemHeight;
        changeCurrentItem(position);
        if (!cyclic) {
            // At either end the wheel gives at most half a row.
            int limit = itemHeight / 2;
            if (currentItem == 0 && scrollOffset > limit) {
                scrollOffset = limit;
            } else if (currentItem == count - 1 && scrollOffset < -limit) {
                scrollOffset = -limit;
            }
        }
        invalidate();
    }

    /** Settles on the nearest item. */
    private void justify() {
        int count = getItemsCount();
        if (scrollOffset == 0 || count == 0) {
            finishScrolling();
            return;
        }
        int delta = -scrollOffset;
        int half = itemHeight / 2;
        // Past half a row the move goes on to the neighbouring row when one exists, otherwise the
        // offset is undone. With rows of 60 and an offset of 40 the delta is 20, and doScroll then
        // steps to the previous item with offset 0.
        if (scrollOffset > half && (cyclic || currentItem > 0)) {
            delta = itemHeight - scrollOffset;
        } else if (scrollOffset < -half && (cyclic || currentItem < count - 1)) {
            delta = -itemHeight - scrollOffset;
        }
        justifying = true;
        lastScrollY = 0;
        // The scroller runs from y 0 to delta, and computeScroll passes each frame's difference to
        // doScroll.
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        int before = currentItem;
        int offsetBefore = scrollOffset;
        if (delta != 0) {
            doScroll(delta);
        }
        // A nonzero step that changed neither item nor offset means the end clamp of a non-cyclic
        // wheel is holding, so a fling is stopped there instead of running on.
        boolean stuck = delta != 0 && before == currentItem && offsetBefore == scrollOffset;
        if (stuck && !justifying) {
            scroller.forceFinished(true);
        }
        if (scroller.isFinished()) {
            // A settling run ends the turn; an ended fling still has to settle onto a row.
            if (justifying) {
                finishScrolling();
            } else {
                justify();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0 || !isEnabled()) {
            // Returning true even when nothing can turn keeps the rest of the gesture with this
            // view.
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startScrolling();
                break;
            case MotionEvent.ACTION_MOVE: {
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Adding the whole-pixel delta instead of taking the new y keeps the
                    // fractional remainder, so slow moves under one pixel per event still add up.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only a real lift faster than the system minimum flings; a cancel or a slow lift
                // settles at once. The velocity is in pixels per second, capped at the system
                // maximum.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    scroller.fling(0, 0, 0, velocity, 0, 0,
                            -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
            }
        }
        return true;
    }
}
