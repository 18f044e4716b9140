/*
 * RadioGroup that places its children left to right and wraps to a new row when the next child,
 * with its horizontal margins, no longer fits. onMeasure sizes the group to the widest row and the
 * sum of row heights unless a dimension is EXACTLY. onLayout then rebuilds rows and rowHeights
 * from the final width and places children from the group's top-left corner, each row as tall as
 * its tallest child plus vertical margins. GONE children take no space.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowRadioGroup extends RadioGroup {
	
	/**
	 * Rebuilt on every layout pass, and index i of rows matches index i of rowHeights.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();
	private List<Integer> rowHeights = new ArrayList<Integer>();
	
	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowRadioGroup(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t,
			int r, int b) {
		rows.clear();
		rowHeights.clear();
		
		int width = getWidth();

		int lineWidth = 0;
		int lineHeight = 0;
		List<View> lineViews = new ArrayList<View>();
		
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// The cast holds for children with RadioGroup layout params, which extend
			// MarginLayoutParams.
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			int cWith = child.getMeasuredWidth();
			int cHeight = child.getMeasuredHeight();

			// A child wider than the whole group closes the current row even when it is empty,
			// leaving a row of height 0 that adds no height.
			if (lineWidth + cWith + margin.leftMargin + margin.rightMargin > width) {
				rowHeights.add(lineHeight);
				rows.add(lineViews);
				
				lineWidth = 0;
				lineHeight = 0;
				lineViews = new ArrayList<View>();
			}
			lineWidth += cWith + margin.leftMargin + margin.rightMargin;
			lineHeight = Math.max(lineHeight, cHeight + margin.topMargin + margin.bottomMargin);
			lineViews.add(child);

		}

		// The last row is never closed inside the loop, so it is added here. With no visible
		// children this adds one empty row.
		rowHeights.add(lineHeight);
		rows.add(lineViews);
		
		int top = 0;
		// 得到总行数
		int rowsCount = rows.size(); 
		for (int i = 0; i < rowsCount; i++) {
			// 当前行的所有的View
			lineViews = rows.get(i); 
			lineHeight = rowHeights.get(i);

			int left = 0;

			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				
				// GONE children are skipped when placed, as they were when the rows were built
				// above.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
				// 计算childView的left,top,right,bottom
				int lc = left + params.leftMargin;
				int tc = top + params.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();

				child.layout(lc, tc, rc, bc);

				left += child.getMeasuredWidth() + params.rightMargin + params.leftMargin;
			}
			top += lineHeight;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);

		// 如果是warp_content情况下，记录宽和高
		int width = 0;
		int height = 0;
		/**
		 * 记录每一行的宽度，width不断取最大宽度
		 */
		int lineWidth = 0;
		/**
		 * 每一行的高度，累加至height
		 */
		int lineHeight = 0;

		int cCount = getChildCount();

		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				// A trailing GONE child would skip the final-row step below, so the open row is
				// added here instead.
				if (i == cCount - 1) {
					width = Math.max(width, lineWidth);
					height += lineHeight;
				}
				continue;
			}
			// 测量每一个child的宽和高
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// 得到child的lp
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
			// 当前子空间实际占据的宽度
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			// 当前子空间实际占据的高度
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			/**
			 * 如果加入当前child，则超出最大宽度，则的到目前最大宽度给width，累加height 然后开启新行
			 */
			if (lineWidth + childWidth > sizeWidth) {
				// Example with sizeWidth 300 and three 120x40 children without margins: the first
				// two fill 240 and the third would make 360, so the 240 row is closed and a new
				// one starts. The result is width 240 and height 80.
				width = Math.max(width, lineWidth);
				lineWidth = childWidth;

				height += lineHeight;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			// 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
			if (i == cCount - 1) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}

		}

		setMeasuredDimension(modeWidth == View.MeasureSpec.EXACTLY ? sizeWidth : width,
				modeHeight == View.MeasureSpec.EXACTLY ? sizeHeight : height);

	}

}
