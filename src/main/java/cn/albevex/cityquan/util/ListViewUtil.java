/*
 * Helpers for list views and top bars: scroll a ListView to the top, fire a scroll-to-top callback
 * on a quick double click, size a ListView to its items, set a top margin and pad a top bar under
 * a translucent status bar.
 */
package cn.albevex.cityquan.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * ListView 相关工具。
 *
 */
public class ListViewUtil {
	public static void scrollToTop(final ListView listView) {
		if (listView == null) {
			return;
		}
		// After the 100 ms smooth scroll, a zero-length smoothScrollBy and setSelection(0) put the
		// list exactly at position 0.
		listView.smoothScrollToPositionFromTop(0, 0, 100);
		listView.postDelayed(new Runnable() {
			public void run() {
				listView.smoothScrollBy(0, 0);
				listView.setSelection(0);
			}
		}, 100);
	}

	public static void bindDoubleTapToTop(final View view,
			final ScrollToTopListener scrollable) {
		view.setOnClickListener(new View.OnClickListener() {
			// Each listener keeps its own value. It is reset to 0 after a double click, so a third
			// quick click starts a new pair.
			private long lastClickTime = 0;

			@Override
			public void onClick(View v) {

				long time = System.currentTimeMillis();

				// Two clicks less than 1000 ms apart trigger the scroll: clicks at 5000 and 5600
				// ms give 600 < 1000.
				if (time - lastClickTime < 1000) {
					lastClickTime = 0;
					scrollable.scrollToTop();
				} else {
					lastClickTime = time;
				}


			}
		});

	}

	/**
	 * 计算ListView item的总高度，并设置为ListView的高度
	 * 
	 * 最简单粗暴的方法，可以在分页加载的时候，重复的调用。
	 * 
	 */
	public static int measureListHeight(final ListView lv, int max_item) {
		Adapter adapter = lv.getAdapter();
		if (adapter == null) {
			// pre-condition
			return 0;
		}
		int totalHeight = 0;
		// Clamps max_item to the adapter count, so a larger limit measures every item.
		if (max_item > adapter.getCount()) {
			max_item = adapter.getCount();
		}
		for (int i = 0; i < max_item; i++) {
			// Each item view is built without a recycled view and measured with unspecified specs
			// (0).
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Dividers count only between items: 3 items of 50 px with a 2 px divider give 150 + 2*2 =
		// 154, while the returned total stays 150.
		params.height = totalHeight
				+ (lv.getDividerHeight() * Math.max(0, max_item - 1));
		lv.setLayoutParams(params);
		return totalHeight;
	}
	
	// 子view设置layout_margin_top
	public static void applyTopMargin(View v, int topMargin) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		// Params of any other layout type are left unchanged.
		if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).topMargin = topMargin;
		} else if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).topMargin = topMargin;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			((RelativeLayout.LayoutParams) lp).topMargin = topMargin;
		}
	}

	/**
	 * When the fragment's window draws under a translucent status bar, pads the top bar down by
	 * the status bar height; otherwise leaves it as it is.
	 */
	public static void adjustTopBar(View topBar, Fragment fragment) {
		Activity activity = fragment.getActivity();
		if (topBar == null || activity == null) {
			return;
		}
		int flags = activity.getWindow().getAttributes().flags;
		if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
			return;
		}
		topBar.setPadding(topBar.getPaddingLeft(),
				topBar.getPaddingTop() + AndroidUtils.getStatusBarHeight(activity),
				topBar.getPaddingRight(), topBar.getPaddingBottom());
	}
	
}
