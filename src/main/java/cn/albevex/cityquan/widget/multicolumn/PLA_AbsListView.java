/*
 * Lays out and scrolls a two-column staggered list inside a ViewGroup. setAdapter and data changes
 * clear the row placements. onLayout measures the headers, records where the rows area starts and
 * calls layoutRows. layoutRows places rows lazily as far as the viewport needs, attaches the rows
 * in view, recycles the rest and puts the footers below the tallest column. Touch drags, flings
 * and smooth scrolls all move the content through scrollTo, which places more rows, clamps the
 * offset and lays out again. The row arrays, the column bottoms, activeRows and scrapViews are
 * shared state kept consistent by resetRowPlaces, placeNextRow and forgetRowsAfter.
 */
package cn.albevex.cityquan.widget.multicolumn;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Vertically scrolling staggered list: full-width header views, then the adapter's rows in two
 * columns (each row goes under the shorter column), then full-width footer views. Positions count
 * the headers first, as in ListView. Only the rows in view are attached; the others are recycled
 * by view type. The content offset is the view's own scrollY.
 */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

    /**
     * Callbacks come from invokeOnScroll after layouts and scrolls, and from reportScrollState on
     * state changes.
     */
    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        /**
         * Called only when the state really changes, because reportScrollState skips repeats.
         */
        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        /**
         * totalItemCount counts the headers, the adapter rows and the footers.
         */
        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);
    }

    /**
     * Column width is the content width divided by this, using integer division; for example a 721
     * px content width gives two 360 px columns and leaves 1 px unused.
     */
    private static final int COLUMN_COUNT = 2;
    /**
     * State set on the selector drawable in dispatchDraw while a row is pressed.
     */
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};

    /** Layout params that remember the adapter view type a row view was made for. */
    private static class RowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Read by addScrap to choose the scrap list; views of Adapter.IGNORE_ITEM_VIEW_TYPE are
         * never kept for reuse.
         */
        int viewType;

        RowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private ListAdapter adapter;
    /**
     * Keeps setAdapter, onAttachedToWindow and onDetachedFromWindow from registering the observer
     * twice or unregistering it when it was never registered.
     */
    private boolean observerRegistered;
    /**
     * A change and an invalidation are handled the same way, by a full reset of the row
     * placements.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };
    /**
     * Headers and footers stay attached for the view's lifetime and are never recycled.
     */
    private final ArrayList<View> headerViews = new ArrayList<View>();
    private final ArrayList<View> footerViews = new ArrayList<View>();

    // Place of each adapter row, relative to the top of the rows area. Rows 0..placedRows-1 are
    // known; the others are placed as the list scrolls down to them.
    private int[] rowTop = new int[0];
    /**
     * Parallel to rowTop; the arrays are at least rowCount long, and only indices below placedRows
     * hold valid values.
     */
    private int[] rowHeight = new int[0];
    private int[] rowColumn = new int[0];
    /**
     * Taken from adapter.getCount() at each reset, so it changes only after a data change
     * notification or setAdapter.
     */
    private int rowCount;
    private int placedRows;
    /**
     * Bottom of each column relative to the rows area, counting only the placed rows; the next row
     * goes under the smallest value.
     */
    private final int[] columnBottom = new int[COLUMN_COUNT];
    /**
     * Content y where the rows start: the top padding plus the heights of the visible headers. It
     * is set in onLayout.
     */
    private int rowsTop;
    /**
     * The initial -1 makes the first layout reset the placements.
     */
    private int lastLayoutWidth = -1;

    /**
     * Keyed by adapter row index, not by list position; it holds only the rows currently attached
     * as children.
     */
    private final SparseArray<View> activeRows = new SparseArray<View>();
    /**
     * Detached row views grouped by view type and handed back to the adapter as convertView.
     */
    private final SparseArray<ArrayList<View>> scrapViews = new SparseArray<ArrayList<View>>();

    private int firstVisiblePosition;
    /**
     * -1 means nothing is visible; invokeOnScroll then reports a visible count of 0.
     */
    private int lastVisiblePosition = -1;
    /**
     * Set by updateVisibleRange from the first visible child's top minus scrollY.
     */
    private int scrollChildTop;

    private OnScrollListener onScrollListener;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Drives both flings and smoothScrollToPosition; computeScroll consumes its positions.
     */
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * downMotionY is the reference for the touch-slop test; lastMotionY is the reference for each
     * drag delta.
     */
    private float downMotionY;
    private float lastMotionY;
    private boolean dragging;
    /**
     * Holds an adapter row index, not a header-counted position; the header count is added only
     * when the click is performed.
     */
    private int pressedPosition = -1;
    private View pressedChild;
    private Drawable selector;

    public PLA_AbsListView(Context context) {
        this(context, null);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // ViewGroups skip View.draw by default; enabling drawing lets the scroll bars turned on
        // below be drawn.
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(true);
    }

    // ---------------------------------------------------------------- adapter, headers, footers

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** A new adapter starts the list again from its top. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters only when registered, since onDetachedFromWindow may already have done it.
        if (this.adapter != null && observerRegistered) {
            this.adapter.unregisterDataSetObserver(dataObserver);
            observerRegistered = false;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            observerRegistered = true;
        }
        // Old row views are dropped and the scrap pool is cleared rather than reused, because the
        // new adapter's view types may mean different layouts.
        for (int i = 0; i < activeRows.size(); i++) {
            removeViewInLayout(activeRows.valueAt(i));
        }
        activeRows.clear();
        scrapViews.clear();
        clearPressed();
        resetRowPlaces();
        scroller.abortAnimation();
        // Calls super, because the overriding scrollTo would place rows and lay out with state
        // that is being reset.
        super.scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // addView requests a layout, which measures the new header and moves rowsTop.
        addView(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        addView(view);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
        // Reports the current visible range to the new listener straight away.
        invokeOnScroll();
    }

    /** Drawable shown over a row while it is pressed. */
    public void setSelector(int resID) {
        // This getDrawable overload with a Theme needs API level 21.
        selector = getContext().getResources().getDrawable(resID, getContext().getTheme());
        invalidate();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    /** Top of the first visible child relative to the top of the list (0 or negative). */
    public int getScrollChildTop() {
        return scrollChildTop;
    }

    private int getTotalCount() {
        return headerViews.size() + rowCount + footerViews.size();
    }

    /**
     * Attached rows go to the scrap pool so the next layout can reuse them as convertView. The
     * scroll offset is kept; onLayout clamps it once all rows are placed.
     */
    private void onDataChanged() {
        for (int i = 0; i < activeRows.size(); i++) {
            View view = activeRows.valueAt(i);
            removeViewInLayout(view);
            addScrap(view);
        }
        activeRows.clear();
        clearPressed();
        resetRowPlaces();
        requestLayout();
        invalidate();
    }

    /**
     * Arrays grow to at least double their length and never shrink; for example, length 10 and 12
     * rows gives 20. Old values are not cleared, because placedRows = 0 marks all rows as unknown.
     */
    private void resetRowPlaces() {
        rowCount = adapter == null ? 0 : adapter.getCount();
        if (rowTop.length < rowCount) {
            int size = Math.max(rowCount, rowTop.length * 2);
            rowTop = new int[size];
            rowHeight = new int[size];
            rowColumn = new int[size];
        }
        placedRows = 0;
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnBottom[c] = 0;
        }
    }

    // ---------------------------------------------------------------- row views

    private int getContentWidth() {
        // Clamped at 0 so that padding wider than the view cannot produce a negative measure size.
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int getColumnWidth() {
        return getContentWidth() / COLUMN_COUNT;
    }

    /**
     * Takes the most recently scrapped view of the row's type as convertView. If the adapter
     * returns a different view, the unused convertView goes back to scrap.
     */
    private View obtainRowView(int row) {
        int type = adapter.getItemViewType(row);
        View convertView = null;
        ArrayList<View> scrap = scrapViews.get(type);
        if (scrap != null && !scrap.isEmpty()) {
            convertView = scrap.remove(scrap.size() - 1);
        }
        View view = adapter.getView(row, convertView, this);
        if (convertView != null && view != convertView) {
            addScrap(convertView);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RowLayoutParams rowParams;
        if (lp instanceof RowLayoutParams) {
            rowParams = (RowLayoutParams) lp;
        } else {
            // The wrapper copies only the width and height of the params it is given; the default
            // params are WRAP_CONTENT on both axes.
            rowParams = new RowLayoutParams(lp != null ? lp : generateDefaultLayoutParams());
            view.setLayoutParams(rowParams);
        }
        rowParams.viewType = type;
        return view;
    }

    /**
     * Headers, footers and other views without RowLayoutParams, as well as ignored types, are not
     * pooled.
     */
    private void addScrap(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof RowLayoutParams)) {
            return;
        }
        int type = ((RowLayoutParams) lp).viewType;
        if (type == Adapter.IGNORE_ITEM_VIEW_TYPE) {
            return;
        }
        ArrayList<View> scrap = scrapViews.get(type);
        if (scrap == null) {
            scrap = new ArrayList<View>();
            scrapViews.put(type, scrap);
        }
        scrap.add(view);
    }

    /**
     * A fixed lp.height is measured EXACTLY. WRAP_CONTENT and MATCH_PARENT are negative, so both
     * get UNSPECIFIED and the row takes its natural height.
     */
    private static int heightSpecFor(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height >= 0) {
            return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Rows always get exactly the column width, whatever their own width params say.
     */
    private int measureRow(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(getColumnWidth(), MeasureSpec.EXACTLY),
                heightSpecFor(view));
        return view.getMeasuredHeight();
    }

    /**
     * GONE views are not measured; heightOf counts them as 0.
     */
    private void measureFullWidth(View view) {
        if (view.getVisibility() == GONE) {
            return;
        }
        view.measure(MeasureSpec.makeMeasureSpec(getContentWidth(), MeasureSpec.EXACTLY),
                heightSpecFor(view));
    }

    private static int heightOf(View view) {
        return view.getVisibility() == GONE ? 0 : view.getMeasuredHeight();
    }

    /**
     * Ties go to the lower index, so with both columns at 0, row 0 goes to column 0 and row 1 to
     * column 1.
     */
    private int shortestColumn() {
        int column = 0;
        for (int c = 1; c < COLUMN_COUNT; c++) {
            if (columnBottom[c] < columnBottom[column]) {
                column = c;
            }
        }
        return column;
    }

    private int tallestColumnBottom() {
        int bottom = 0;
        for (int c = 0; c < COLUMN_COUNT; c++) {
            bottom = Math.max(bottom, columnBottom[c]);
        }
        return bottom;
    }

    /** Places the next unplaced row under the shorter column. */
    private void placeNextRow() {
        // A row that is not attached is obtained only to be measured and is then scrapped, so the
        // next layoutRows usually gets the same view back. Example: with column bottoms 300 and
        // 250 and a 120 px row, the row goes to column 1 at top 250, and that column's bottom
        // becomes 370.
        int row = placedRows;
        View view = activeRows.get(row);
        boolean detached = view == null;
        if (detached) {
            view = obtainRowView(row);
        }
        int height = measureRow(view);
        if (detached) {
            addScrap(view);
        }
        int column = shortestColumn();
        rowTop[row] = columnBottom[column];
        rowHeight[row] = height;
        rowColumn[row] = column;
        columnBottom[column] += height;
        placedRows++;
    }

    /** Places rows until every row not yet placed would start below relativeBottom. */
    private void placeRowsUntil(int relativeBottom) {
        // With no width, the column width would be 0 and the measured heights would be
        // meaningless.
        if (adapter == null || getWidth() == 0) {
            return;
        }
        // The next row starts at the shortest column's bottom. Example: with bottoms 500 and 620
        // and relativeBottom 600, one more row is placed at 500.
        while (placedRows < rowCount && columnBottom[shortestColumn()] < relativeBottom) {
            placeNextRow();
        }
    }

    /**
     * Places rows regardless of the viewport, so smoothScrollToPosition can learn where a far row
     * starts.
     */
    private void placeRowsThrough(int row) {
        if (adapter == null || getWidth() == 0) {
            return;
        }
        while (placedRows <= row && placedRows < rowCount) {
            placeNextRow();
        }
    }

    /** Keeps rows 0..row placed (with their current heights) and forgets the later ones. */
    private void forgetRowsAfter(int row) {
        // Rebuilds the column bottoms from the kept rows only. Rows after the kept ones are placed
        // again later and may land in other columns. Math.max is used because the rows in a column
        // are stacked.
        placedRows = row + 1;
        for (int c = 0; c < COLUMN_COUNT; c++) {
            columnBottom[c] = 0;
        }
        for (int i = 0; i < placedRows; i++) {
            int c = rowColumn[i];
            columnBottom[c] = Math.max(columnBottom[c], rowTop[i] + rowHeight[i]);
        }
    }

    private boolean allRowsPlaced() {
        return placedRows >= rowCount;
    }

    private int getFootersHeight() {
        int height = 0;
        for (View footer : footerViews) {
            height += heightOf(footer);
        }
        return height;
    }

    /** Largest scrollY; only exact once every row is placed. */
    private int getMaxScrollY() {
        // rowsTop already includes the top padding. Example: rowsTop 200, columns 1500 and 1400,
        // footers 100, no bottom padding and height 800 give 1800 - 800 = 1000.
        int contentHeight = rowsTop + tallestColumnBottom() + getFootersHeight() + getPaddingBottom();
        return Math.max(0, contentHeight - getHeight());
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the specs allow (AT_MOST yields the full size); children are
        // measured during onLayout, not here.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layouts at an unchanged width keep the known placements, so only rows in view are
        // remeasured.
        if (getWidth() != lastLayoutWidth) {
            // A new column width changes every row's height.
            lastLayoutWidth = getWidth();
            for (int i = 0; i < activeRows.size(); i++) {
                // forceLayout makes isLayoutRequested true, so layoutRows remeasures these rows at
                // the new width.
                activeRows.valueAt(i).forceLayout();
            }
            resetRowPlaces();
        }
        int left = getPaddingLeft();
        int y = getPaddingTop();
        for (View header : headerViews) {
            measureFullWidth(header);
            int height = heightOf(header);
            header.layout(left, y, left + getContentWidth(), y + height);
            y += height;
        }
        rowsTop = y;
        // Footers are only measured here; layoutRows positions them because it knows the tallest
        // column.
        for (View footer : footerViews) {
            measureFullWidth(footer);
        }
        layoutRows();
        // Data shrinking or a width change can leave scrollY past the end; it is clamped, and the
        // rows are laid out again at the new offset.
        if (allRowsPlaced() && getScrollY() > getMaxScrollY()) {
            super.scrollTo(getScrollX(), getMaxScrollY());
            layoutRows();
        }
        invokeOnScroll();
    }

    /** Attaches the rows in view, recycles the others and puts the footers after the rows. */
    private void layoutRows() {
        // The viewport in rows-area coordinates, the same frame as rowTop.
        int viewTop = getScrollY() - rowsTop;
        int viewBottom = getScrollY() + getHeight() - rowsTop;
        int columnWidth = getColumnWidth();
        int left = getPaddingLeft();
        // Each height change re-places later rows and starts another pass; the count bounds how
        // often sizes may keep changing.
        for (int pass = 0; pass < 32; pass++) {
            placeRowsUntil(viewBottom);
            // Iterates backwards because removeAt shifts the later indices.
            for (int i = activeRows.size() - 1; i >= 0; i--) {
                int row = activeRows.keyAt(i);
                // Rows at or past placedRows were forgotten by forgetRowsAfter, and their old
                // places are no longer valid.
                if (row >= placedRows || rowTop[row] >= viewBottom
                        || rowTop[row] + rowHeight[row] <= viewTop) {
                    View view = activeRows.valueAt(i);
                    if (view == pressedChild) {
                        clearPressed();
                    }
                    removeViewInLayout(view);
                    activeRows.removeAt(i);
                    addScrap(view);
                }
            }
            boolean heightChanged = false;
            // Scans every placed row, so the cost grows with how far the list has been scrolled.
            for (int row = 0; row < placedRows; row++) {
                if (rowTop[row] >= viewBottom || rowTop[row] + rowHeight[row] <= viewTop) {
                    continue;
                }
                View view = activeRows.get(row);
                boolean needsMeasure = false;
                if (view == null) {
                    view = obtainRowView(row);
                    addViewInLayout(view, -1, view.getLayoutParams(), true);
                    activeRows.put(row, view);
                    needsMeasure = true;
                }
                // Rows already attached are remeasured only when they have requested a layout.
                if (needsMeasure || view.isLayoutRequested()) {
                    int height = measureRow(view);
                    if (height != rowHeight[row]) {
                        // The row grew or shrank: the rows after it are placed again.
                        rowHeight[row] = height;
                        forgetRowsAfter(row);
                        heightChanged = true;
                        // Stops this pass; the rows after this one are placed again and laid out
                        // in the next pass.
                        break;
                    }
                }
                // Example: left padding 10, column width 350 and column 1 give x = 360.
                int x = left + rowColumn[row] * columnWidth;
                int top = rowsTop + rowTop[row];
                view.layout(x, top, x + columnWidth, top + rowHeight[row]);
            }
            if (!heightChanged) {
                break;
            }
        }
        // Until all rows are placed, this is only the bottom of the placed rows;
        // updateVisibleRange ignores footers in that case.
        int y = rowsTop + tallestColumnBottom();
        for (View footer : footerViews) {
            int height = heightOf(footer);
            footer.layout(left, y, left + getContentWidth(), y + height);
            y += height;
        }
        updateVisibleRange();
        invalidate();
    }

    /**
     * Works in content coordinates, since children are laid out at content y values and scrolled
     * by scrollY.
     */
    private void updateVisibleRange() {
        int viewTop = getScrollY();
        int viewBottom = viewTop + getHeight();
        int first = -1;
        int last = -1;
        int firstTop = 0;
        int headerCount = headerViews.size();
        for (int i = 0; i < headerCount; i++) {
            View header = headerViews.get(i);
            if (header.getTop() < viewBottom && header.getBottom() > viewTop) {
                if (first < 0) {
                    first = i;
                    firstTop = header.getTop();
                }
                last = i;
            }
        }
        for (int i = 0; i < activeRows.size(); i++) {
            // Example: with 2 headers and attached rows 3 to 8, this gives first 5 and last 10.
            int position = headerCount + activeRows.keyAt(i);
            View view = activeRows.valueAt(i);
            if (first < 0 || position < first) {
                first = position;
                firstTop = view.getTop();
            }
            last = Math.max(last, position);
        }
        int footerStart = headerCount + rowCount;
        for (int i = 0; i < footerViews.size(); i++) {
            View footer = footerViews.get(i);
            // Footer positions are final only after every row is placed.
            if (footer.getTop() < viewBottom && footer.getBottom() >= viewTop && allRowsPlaced()) {
                if (first < 0) {
                    first = footerStart + i;
                    firstTop = footer.getTop();
                }
                last = Math.max(last, footerStart + i);
            }
        }
        // When nothing is visible, this reports a first position of 0 and leaves last at -1.
        firstVisiblePosition = Math.max(first, 0);
        lastVisiblePosition = last;
        scrollChildTop = first < 0 ? 0 : firstTop - viewTop;
    }

    private void invokeOnScroll() {
        if (onScrollListener != null) {
            // Example: first 5 and last 10 give 6 visible items.
            int visibleCount = lastVisiblePosition < 0 ? 0
                    : lastVisiblePosition - firstVisiblePosition + 1;
            onScrollListener.onScroll(this, firstVisiblePosition, visibleCount, getTotalCount());
        }
    }

    private void reportScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    // ---------------------------------------------------------------- scrolling

    /** Moves the content to the offset y (clamped to the content), and fills the rows in view. */
    @Override
    public void scrollTo(int x, int y) {
        // No overscroll: the top is a hard edge.
        if (y < 0) {
            y = 0;
        }
        if (getWidth() > 0) {
            // Places enough rows to cover the new viewport first, because the end of the content
            // is known only once every row is placed.
            placeRowsUntil(y + getHeight() - rowsTop);
            if (allRowsPlaced()) {
                y = Math.min(y, getMaxScrollY());
            }
        }
        super.scrollTo(x, y);
        // While a layout is pending, onLayout lays the rows out at the new offset instead.
        if (getWidth() > 0 && !isLayoutRequested()) {
            layoutRows();
            invokeOnScroll();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. If scrollTo clamped the position at an edge, the animation is
        // aborted so the fling ends there.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollTo(getScrollX(), y);
            if (getScrollY() != y) {
                scroller.abortAnimation();
            }
            if (scroller.isFinished()) {
                reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    /**
     * Scrolls smoothly until the given position (headers counted) is at the top. The list goes
     * straight there; boundPosition is accepted for the PLA call shape.
     */
    public void smoothScrollToPosition(int position, int boundPosition) {
        int headerCount = headerViews.size();
        int target;
        if (position < headerCount) {
            // The header's current top is already in content coordinates.
            target = headerViews.get(Math.max(position, 0)).getTop();
        } else if (position - headerCount < rowCount) {
            int row = position - headerCount;
            placeRowsThrough(row);
            // If no width allows placing, the row is unplaced and the target falls back to the
            // bottom of the placed rows.
            target = rowsTop + (row < placedRows ? rowTop[row] : tallestColumnBottom());
        } else {
            placeRowsThrough(rowCount - 1);
            target = getMaxScrollY();
        }
        // Subtracting the top padding brings the item to just below the padding rather than under
        // it.
        target = Math.max(0, target - getPaddingTop());
        int distance = target - getScrollY();
        if (distance == 0) {
            return;
        }
        scroller.abortAnimation();
        // Duration is a quarter of the distance in milliseconds, kept between 200 and 600; for
        // example, 1600 px takes 400 ms and 4000 px takes 600 ms.
        int duration = Math.min(600, Math.max(200, Math.abs(distance) / 4));
        scroller.startScroll(getScrollX(), getScrollY(), 0, distance, duration);
        // computeScroll reports idle once the scroller finishes.
        reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
        postInvalidateOnAnimation();
    }

    /** Called for each finger move of deltaY pixels (positive: the finger moves down). */
    protected void onDragMove(int deltaY) {
        // A finger moving down shows earlier content, so scrollY decreases.
        scrollTo(getScrollX(), getScrollY() - deltaY);
    }

    /** Called when the finger leaves after a drag; true stops the fling. */
    protected boolean onDragEnd() {
        // Returns false here, so a drag end always falls through to the fling check.
        return false;
    }

    @Override
    protected int computeVerticalScrollRange() {
        // Example: max scroll 1000 plus height 800 gives 1800; with 20 of 50 rows placed, the
        // estimate becomes 4500.
        int range = getMaxScrollY() + getHeight();
        if (!allRowsPlaced() && placedRows > 0) {
            // Estimated from the rows placed so far.
            range = range * rowCount / placedRows;
        }
        return range;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    // ---------------------------------------------------------------- touch

    private int rowAt(float x, float contentY) {
        // Takes content coordinates and checks attached rows only, so headers and footers give -1.
        for (int i = 0; i < activeRows.size(); i++) {
            View view = activeRows.valueAt(i);
            if (x >= view.getLeft() && x < view.getRight() && contentY >= view.getTop()
                    && contentY < view.getBottom()) {
                return activeRows.keyAt(i);
            }
        }
        return -1;
    }

    private void clearPressed() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
            pressedChild = null;
            invalidate();
        }
        pressedPosition = -1;
    }

    /**
     * lastMotionY is reset to the current y so the first drag delta does not include the slop
     * distance. The parent is told not to steal the gesture.
     */
    private void startDrag(float y) {
        dragging = true;
        lastMotionY = y;
        clearPressed();
        reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once this returns true, children get a cancel event and the rest of the gesture goes to
        // onTouchEvent.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downMotionY = ev.getY();
                lastMotionY = downMotionY;
                // A touch during a fling stops it and starts a drag.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    startDrag(downMotionY);
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downMotionY) > touchSlop) {
                    startDrag(ev.getY());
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
        // Created lazily and recycled in endTouch.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            // Returning true makes the rest of the gesture come to this view.
            case MotionEvent.ACTION_DOWN: {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    startDrag(ev.getY());
                }
                downMotionY = ev.getY();
                lastMotionY = downMotionY;
                if (!dragging) {
                    // Adding scrollY converts the touch y to the content coordinates used by the
                    // children's bounds.
                    pressedPosition = rowAt(ev.getX(), ev.getY() + getScrollY());
                    pressedChild = pressedPosition >= 0 ? activeRows.get(pressedPosition) : null;
                    if (pressedChild != null) {
                        pressedChild.setPressed(true);
                        invalidate();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!dragging && Math.abs(y - downMotionY) > touchSlop) {
                    startDrag(y);
                }
                if (dragging) {
                    // The int delta is truncated, and lastMotionY moves only by that amount, so
                    // fractions add up. Example: two moves of 0.6 give 0 and then 1, leaving 0.2
                    // pending.
                    int delta = (int) (y - lastMotionY);
                    if (delta != 0) {
                        lastMotionY += delta;
                        onDragMove(delta);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    boolean handled = onDragEnd();
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (!handled && Math.abs(velocity) > minFlingVelocity) {
                        // Velocity is negated because a downward finger lowers scrollY. The
                        // maximum is huge because the end is unknown; scrollTo clamps and
                        // computeScroll aborts at the edge.
                        scroller.fling(getScrollX(), getScrollY(), 0, -velocity, 0, 0, 0,
                                Integer.MAX_VALUE / 2);
                        reportScrollState(OnScrollListener.SCROLL_STATE_FLING);
                        postInvalidateOnAnimation();
                    } else {
                        reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                    }
                } else if (pressedPosition >= 0 && pressedChild != null && adapter != null
                        && pressedPosition < rowCount) {
                    // Converts the row index to a header-counted position for the listener.
                    performItemClick(pressedChild, headerViews.size() + pressedPosition,
                            adapter.getItemId(pressedPosition));
                }
                endTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    onDragEnd();
                    reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                endTouch();
                break;
            }
        }
        return true;
    }

    private void endTouch() {
        dragging = false;
        clearPressed();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the selector sits on top of the pressed row; the canvas is
        // already offset by the scroll.
        super.dispatchDraw(canvas);
        if (pressedChild != null && selector != null) {
            selector.setBounds(pressedChild.getLeft(), pressedChild.getTop(),
                    pressedChild.getRight(), pressedChild.getBottom());
            selector.setState(PRESSED_STATE);
            selector.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // While unregistered, data may have changed unseen, so the placements are reset after
        // registering again.
        if (adapter != null && !observerRegistered) {
            adapter.registerDataSetObserver(dataObserver);
            observerRegistered = true;
            onDataChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops any fling or smooth scroll so computeScroll does not keep driving a detached view.
        scroller.abortAnimation();
        if (adapter != null && observerRegistered) {
            adapter.unregisterDataSetObserver(dataObserver);
            observerRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
