package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FixedRatioFrameLayout extends FrameLayout {

	/**
	 * Nothing in this class changes the ratio, so the result is square unless both dimensions are
	 * exact.
	 */
	private int ratioWidth = 1;
	private int ratioHeight = 1;
	
	public FixedRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(context, attrs);
	}

	public FixedRatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAttributes(context, attrs);
	}

	public FixedRatioFrameLayout(Context context) {
		super(context);
	}
	
	private void initAttributes(Context context,AttributeSet attrs)
	{
		
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthMeasureSize;
		// MAX_VALUE marks "no limit". The final branch tests for it.
		if (widthMode == View.MeasureSpec.UNSPECIFIED)
			widthMeasureSize = Integer.MAX_VALUE;
		else
			widthMeasureSize = View.MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightMeasureSize;
		if (heightMode == View.MeasureSpec.UNSPECIFIED)
			heightMeasureSize = Integer.MAX_VALUE;
		else
			heightMeasureSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int width, height;
		/*
		 * both dimensions are fixed: use them as given
		 */
		if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
			width = widthMeasureSize;
			height = heightMeasureSize;
		}
		/*
		 * height is fixed: width follows the ratio,
		 * capped by widthMeasureSize
		 */
		else if (heightMode == View.MeasureSpec.EXACTLY) {
			// Exact height: width never goes above widthMeasureSize. With ratio 4:3, height 300
			// and width limit 200, the width becomes 200 and the height 300.
			width = Math.min(widthMeasureSize, heightMeasureSize * ratioWidth / ratioHeight);
			height = heightMeasureSize;
		}
		/*
		 * width is fixed: height is capped by the ratio,
		 * width follows the height
		 */
		else if (widthMode == View.MeasureSpec.EXACTLY) {
			// Exact width: height is capped. With ratio 4:3, width 400 and height limit 200:
			// height 200, width 266 after integer truncation.
			height = Math.min(heightMeasureSize, widthMeasureSize * ratioHeight / ratioWidth);
			width = height * ratioWidth / ratioHeight;
		}
		/*
		 * neither is fixed: fit the ratio inside the available size
		 */
		else {

			// adjust size
			if (heightMeasureSize != Integer.MAX_VALUE) {
				// Fits the ratio inside both limits by using whichever side is tighter.
				if (widthMeasureSize > heightMeasureSize * ratioWidth / ratioHeight) {
					width = heightMeasureSize * ratioWidth / ratioHeight;
					height = heightMeasureSize;
				} else {
					width = widthMeasureSize;
					height = widthMeasureSize * ratioHeight / ratioWidth;
				}
			
			} 
			else
			{
				width = widthMeasureSize;
				height = widthMeasureSize * ratioHeight / ratioWidth;
			}
		}
		
		// Children are measured against the final size as exact specs.
		super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
	}

}
