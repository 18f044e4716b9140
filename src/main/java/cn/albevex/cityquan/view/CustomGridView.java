/*
 * GridView that, unless it is made scrollable, measures itself tall enough for all its rows and
 * reports its full content height.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可设置是否自身滚动的gridview，不滚动时展开显示全部内容
 */
public class CustomGridView extends GridView {

	/** 判断是否可滚动 */
	private boolean scrollable = false;

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scrollable) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Integer.MAX_VALUE >> 2 is an effectively unbounded size that still fits in
			// MeasureSpec's size bits. With AT_MOST, the grid's height is no longer limited by the
			// parent's height.
			int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}

	/**
	 * 设置能否滚动
	 * 
	 * @param scrollable 是否可滚动
	 */
	public void setScrollaable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
