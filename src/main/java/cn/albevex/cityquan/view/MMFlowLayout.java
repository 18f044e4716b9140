/*
 * Lays out children left to right and wraps to a new row when the next child plus its horizontal
 * margins would pass the width, then centres each row horizontally. onMeasure measures the
 * children and sums row heights to size the container, and onLayout rebuilds the rows from the
 * measured sizes and places them top to bottom. Margins are honoured because the layout-param
 * overrides give every child MarginLayoutParams. Children marked GONE take no space and are left
 * out of rows.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MMFlowLayout extends ViewGroup
{

    /**
     * Cleared and refilled on every onLayout, so it only describes the most recent layout pass.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public MMFlowLayout(Context context)
    {
        this(context, null);
    }

    public MMFlowLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MMFlowLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    //计算父容器的高度
    private int resolveHeight(int measureSpec, int contentHeight)
    {
        // EXACTLY returns the spec size, and AT_MOST and UNSPECIFIED both return the content
        // height unchanged.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (specMode)
        {
            case MeasureSpec.AT_MOST:
                result = contentHeight;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = contentHeight;
                break;
            case MeasureSpec.EXACTLY:
                //因为是match
                result = specSize;
                break;
        }
        return result;
    }

    private int resolveWidth(int measureSpec, int contentWidth)
    {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode)
        {
            case MeasureSpec.AT_MOST:
                result = contentWidth;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = contentWidth;
                break;
            case MeasureSpec.EXACTLY:
                //因为是match
                result = specSize;
                break;
        }

        return result;
    }

    //平移参数
    public int getCenterOffset(List<View> row)
    {
        // Half the space left after the row's widths and horizontal margins. A width of 1000 with
        // a 700 px row gives 150, and a row wider than the container gives a negative offset.
        // Rows hold no GONE views.
        int xNew = 0;

        for (int i = 0; i < row.size(); i++)
        {

            View view = row.get(i);
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) view.getLayoutParams();
            xNew += view.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        xNew = (getWidth() - xNew) / 2;
        return xNew;
    }

    /**
     * These three overrides give every child MarginLayoutParams, which the casts in onMeasure,
     * onLayout and getCenterOffset rely on.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p)
    {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Rows are rebuilt from scratch here using the actual width, not reused from onMeasure.
        rows.clear();
        rowHeights.clear();
        int containerWidth = getWidth();
        List<View> lineViews = new ArrayList<View>();

        int childCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
            {
                continue;
            }
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the container when it comes first still triggers this branch, so
            // an empty row of height 0 is recorded before it and takes no space.
            if (childWidth + lineWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin > containerWidth)
            {

                //缓存一行的ViewGroup
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                lineWidth = 0 + childWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
                lineHeight = 0 + childHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                //清空数据
                lineViews = new ArrayList<View>();
            }
            else
            {
                lineWidth = lineWidth + childWidth + marginLayoutParams.leftMargin
                        + marginLayoutParams.rightMargin;
                lineHeight = Math.max(lineHeight, childHeight + marginLayoutParams.topMargin
                        + marginLayoutParams.bottomMargin);
            }
            lineViews.add(child);
        }
        //最后一行记得把当前的行信息加入rows中
        rowHeights.add(lineHeight);
        // The loop only flushes a row when a later child wraps, so the row being built is added
        // here.
        rows.add(lineViews);
        //开始每行摆放
        int topY = 0;
        int rowsCount = rows.size();
        for (int i = 0; i < rowsCount; i++)
        {

            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);
            //居中相关
            // xOffset 记住本行当前的横向位置，从居中偏移量开始
            int xOffset = 0;
            for (int j = 0; j < lineViews.size(); j++)
            {

                View child = lineViews.get(j);

                if (child.getVisibility() == View.GONE)
                {
                    continue;
                }

                if (j == 0)
                {
                    // Each row starts at its own centring offset rather than at the left edge.
                    xOffset = getCenterOffset(lineViews);
                }
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                //布局摆放
                int lc = marginLayoutParams.leftMargin + xOffset;
                int tc = topY + marginLayoutParams.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                xOffset += child.getMeasuredWidth() + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
            }
            // Row height already includes vertical margins, so the next row starts directly below
            // the tallest child plus its margins.
            topY += lineHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        // Measures each visible child against the parent's specs and wraps using the spec width.
        // With a width of 300 and children 120, 120 and 120 wide and 40, 50 and 30 tall, the first
        // two share a row and the third wraps, giving a width of 240 and a height of 80.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int lineHeight = 0;
        int heightContent = 0;

        /**
         * 如果是warp_content情况下，记录宽和高
         */
        int width = 0;
        int height = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
            {
                // A GONE last child would otherwise skip the final flush below, which would leave
                // the last row out of the measured size.
                if (i == childCount - 1)
                {
                    width = Math.max(lineWidth, width);
                    height += heightContent;
                }
                continue;
            }
            //测量
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 如果加入当前child，则超出最大宽度，则将目前最大的宽度给width，类加height 然后开启新行
            if (lineWidth + childWidth > sizeWidth)
            {
                // Closes the current row: its width competes for the widest row, and its tallest
                // height joins the total.
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += heightContent;
                heightContent = childHeight;
            }
            else
            {
                lineWidth += childWidth;
                //取最大的高度
                heightContent = Math.max(heightContent, childHeight);
            }
            //如果是最后一个
            if (i == childCount - 1)
            {
                width = Math.max(lineWidth, width);
                height += heightContent;
            }
        }

        // Width is the widest row and height is the sum of row heights.
        setMeasuredDimension(resolveWidth(widthMeasureSpec, width), resolveHeight(heightMeasureSpec, height));

    }

}
