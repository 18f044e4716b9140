/*
 * Draws a centred row of small circles for a ViewPager and moves a filled circle to match the
 * shown page. setViewPager registers this view as the pager's page-change listener. The scroll and
 * select callbacks then update currentPage and pageOffset and redraw. onMeasure and onDraw both
 * take the dot count from getPageCount, so nothing is drawn until a pager with an adapter is
 * attached. Every callback is also passed on to the optional extra listener.
 */
package cn.albevex.cityquan.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollPagerAdapter;

/**
 * Row of dots, one per page of a ViewPager, the current page's dot filled. An endless
 * AutoScrollPagerAdapter counts its real items, and the pager position is taken modulo that count.
 * With smooth scroll on, the filled dot follows the finger between pages; otherwise it jumps when
 * a page is selected.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int PAGE_COLOR = 0x80FFFFFF;
    private static final int FILL_COLOR = 0xFFFFFFFF;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels, fixed at 3 dp. Dots are spaced 4 radii centre to centre, which leaves
     * a gap of one diameter.
     */
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Fraction from 0 towards 1 that the pager has moved from currentPage towards the next page;
     * it is used only with smooth scroll.
     */
    private float pageOffset;
    private boolean smoothScroll = true;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 3 * getResources().getDisplayMetrics().density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(PAGE_COLOR);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        // Attaching the same pager again does nothing, which keeps this listener from being
        // registered twice.
        if (viewPager == pager) {
            return;
        }
        // Detaching from the previous pager stops its callbacks from moving these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentPage = toPage(pager.getCurrentItem());
        // The new adapter may have a different count, so the width must be measured again.
        requestLayout();
        invalidate();
    }

    /** Receives the pager's page changes, with pager positions, after the indicator. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        invalidate();
    }

    /** The adapter's page count changed: the row is measured and drawn again. */
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            currentPage = toPage(viewPager.getCurrentItem());
        }
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    /** Shows the page of the given index (an item index for an endless adapter). */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = getPageCount();
        if (adapter instanceof AutoScrollPagerAdapter && count > 0) {
            // Stays in the current round of the endless pager.
            int position = viewPager.getCurrentItem();
            // Example: with 4 real items and the pager at 10, 10 - 10 % 4 + 1 = 9, and 9 % 4 = 1,
            // so item 1 is reached without leaving the current round.
            viewPager.setCurrentItem(position - position % count + item);
        } else {
            viewPager.setCurrentItem(item);
        }
        // With zero pages this gives page 0, so the modulo never divides by zero.
        currentPage = count > 0 ? item % count : 0;
        pageOffset = 0;
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof AutoScrollPagerAdapter) {
            return ((AutoScrollPagerAdapter<?>) adapter).getItemCount();
        }
        return adapter.getCount();
    }

    private int toPage(int position) {
        int count = getPageCount();
        return count > 0 ? position % count : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is count diameters plus count - 1 gaps of one diameter, plus one pixel for
        // rounding. For example, radius 6 px and 5 pages give 60 + 48 + 1 = 109 px besides
        // padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * 2 * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 4 * radius;
        float rowWidth = (count - 1) * step;
        // Centres the row inside the padded area. rowWidth spans the first centre to the last, so
        // left is the x of the first centre.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        float fillX = left + currentPage * step;
        // The last dot does not slide, since there is no dot to its right. When an endless pager
        // moves from its last page to the first, the fill stays on the last dot until the page
        // index changes.
        if (smoothScroll && currentPage < count - 1) {
            fillX += pageOffset * step;
        }
        canvas.drawCircle(fillX, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With smooth scroll the fill follows every scroll frame, and onPageSelected then leaves
        // it alone.
        if (smoothScroll) {
            currentPage = toPage(position);
            pageOffset = positionOffset;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!smoothScroll) {
            currentPage = toPage(position);
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
