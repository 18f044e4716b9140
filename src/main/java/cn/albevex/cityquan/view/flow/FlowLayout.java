/*
 * Arranges children left to right and wraps them into rows, like words in a paragraph. onMeasure
 * measures each visible child and starts a new row when the running width would pass the width
 * spec, recording each row's views, height and width in three parallel lists. onLayout reads those
 * lists to place children row by row, so it relies on the last onMeasure pass. Rows can be
 * centered horizontally, and an optional listener is told each child's row and index as it is
 * placed. Children carry margin layout params.
 */
package cn.albevex.cityquan.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */

public class FlowLayout extends ViewGroup {

    private boolean                   centerHorizontal;
    /**
     * lines, lineHeights and lineWidths share one index per row. Each row width includes both
     * horizontal paddings, and each row height is the tallest child plus its vertical margins.
     */
    private List<List<View>>          lines       = new ArrayList<>();
    private List<Integer>             lineHeights = new ArrayList<>();
    private List<Integer>             lineWidths  = new ArrayList<>();
    private OnItemLayoutListener itemLayoutListener;

    private void initAttrs(Context context, AttributeSet attrs) {
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type are rebuilt by generateLayoutParams(ViewGroup.LayoutParams),
        // which copies width and height but no margins.
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int lineDrawLeft;
        int lineDrawTop = paddingTop;

        int childLeft;
        int childTop;
        int childWidth;
        int childHeight;
        // Inner width between the paddings, used only for centering.
        int measureWidth = getWidth() - paddingLeft - paddingRight;

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            List<View> viewList = lines.get(i);
            int lineHeight = lineHeights.get(i);
            // 横向居中时按行宽计算起始位置
            if (centerHorizontal) {
                // Row widths include the paddings, so these are subtracted to get the content
                // width. For example, with width 300, paddings of 10 and a row width of 220, the
                // content is 200 and the row starts at (280 - 200) / 2 + 10 = 50.
                lineDrawLeft = (measureWidth - (lineWidths.get(i) - paddingLeft - paddingRight)) / 2 + paddingLeft;
            } else {
                lineDrawLeft = paddingLeft;
            }
            for (int i1 = 0; i1 < viewList.size(); i1++) {
                View child = viewList.get(i1);

                // onMeasure never puts GONE views into rows, so this only matters if visibility
                // changes between measure and layout.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();

                childLeft = lineDrawLeft + lp.leftMargin;
                childTop = lineDrawTop + lp.topMargin;
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                // Right and bottom edges are clamped to the inner edge minus the child's margin,
                // so a child larger than the space is cut off, not drawn past it.
                child.layout(childLeft, childTop, Math.min(childLeft + childWidth, getWidth() - paddingRight - lp.rightMargin), Math.min(childTop + childHeight, getHeight() - paddingBottom - lp.bottomMargin));
                if (itemLayoutListener != null) {
                    // The row index and position within the row are reported on every layout pass,
                    // not only when layout changes.
                    itemLayoutListener.onItemLayout(i, i1, child);
                }

                // Advances by the measured width plus both margins, matching how onMeasure summed
                // the row width.
                lineDrawLeft += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }

            lineDrawTop += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimension set here is provisional; setMeasuredDimension below overrides it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int padding = paddingLeft + paddingRight;

        int lineWidth = padding;
        int lineHeight = 0;

        int width = padding;
        int height = paddingTop + paddingBottom;

        // The rows are rebuilt from scratch on every measure pass.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        List<View> viewList = new ArrayList<>();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = lp.leftMargin + lp.rightMargin;
            int childHeight = lp.topMargin + lp.bottomMargin;

            // Padding plus margins are passed as used space, so a MATCH_PARENT child fills only
            // the area inside them.
            int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, padding + childWidth, lp.width);
            int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom + childHeight, lp.height);

            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

            childWidth += child.getMeasuredWidth();
            childHeight += child.getMeasuredHeight();

            // For example, with sizeWidth 300, paddings totaling 20 and children 100 wide with
            // margins, the row reaches 220 after two children, and the third makes 320, so it
            // opens a new row. A child too wide even for an empty row first closes an empty
            // zero-height row.
            if (lineWidth + childWidth > sizeWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineHeights.add(lineHeight);
                lineWidths.add(lineWidth);
                lines.add(viewList);
                viewList = new ArrayList<>();

                lineWidth = padding;
                lineHeight = 0;
            }

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            viewList.add(child);
        }

        // Adds the open row to the measured size.
        width = Math.max(width, lineWidth);
        height += lineHeight;

        // The last row is always recorded, so with no visible children there is still one empty
        // row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(viewList);

        int measureWidth;
        int measureHeight;
        // With EXACTLY the given size is used; with AT_MOST or UNSPECIFIED the content size is
        // used as is, without clamping to the spec size.
        if (modeWidth == MeasureSpec.EXACTLY) {
            measureWidth = sizeWidth;
        } else {
            measureWidth = width;
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            measureHeight = sizeHeight;
        } else {
            measureHeight = height;
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Per-child layout information associated with FlowLayout.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * 自定义横向居中
     */
    public void setCenterHorizontal(boolean centerHorizontal) {
        // The XOR is true only when the value changes, so setting the same value skips
        // requestLayout.
        if (this.centerHorizontal ^ centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            requestLayout();
        }
    }

    public void setItemLayoutListener(OnItemLayoutListener listener) {
        this.itemLayoutListener = listener;
    }
    /**
     * Called from onLayout once for each visible child, after that child is placed.
     */
    public interface OnItemLayoutListener {
        void onItemLayout(int line, int index, View child);
    }

}
