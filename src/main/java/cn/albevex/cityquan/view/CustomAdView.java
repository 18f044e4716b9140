/*
 * Vertical LinearLayout that stores a banner padding (default 28) and a corner value for callers.
 * The setters only store the number and trigger no relayout or redraw, and nothing in this class
 * reads them for drawing.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomAdView extends LinearLayout {

	private Context context;
	
	private int bannerPadding = 28;
	private int bannerCorners = 0;
	
	public CustomAdView(Context context) {
		this(context, null);
	}

	public CustomAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public int getBannerCorners() {
		return bannerCorners;
	}

	public int getBannerPadding() {
		return bannerPadding;
	}

	/**
	 * Only forwards to the superclass, so visibility changes have no extra effect here.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	
	public void setBannerCorners(int bannerCorners) {
		this.bannerCorners = bannerCorners;
	}

	public void setBannerPadding(int bannerPadding) {
		this.bannerPadding = bannerPadding;
	}
}
