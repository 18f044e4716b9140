/*
 * Scales each vertical scroll delta by scrollFactor before scrolling, then returns the consumed
 * distance in the caller's unscaled units.
 */
package cn.albevex.cityquan.view.recycleview;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 基于LinearLayoutManager，添加scrollFactor属性，使RecyclerView可以通过调整scrollFactor使滚动速度变快
 * 
 */
public class FastScrollLayoutManger extends LinearLayoutManager {

	private double scrollFactor = 1; // 滚动系数
  
	@Override
	public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler,
			RecyclerView.State state) {
		// A factor of 0 stops vertical scrolling and avoids the division below.
		if (scrollFactor == 0) {
			return 0;
		}
		int drag = super.scrollVerticallyBy((int) (dx * scrollFactor), recycler, state);
		// For example, with dx 10 and factor 2 it scrolls 20; if all 20 is consumed it returns 10,
		// and if only 8 is consumed it returns 4.
		drag = drag == (int) (dx * scrollFactor) ? dx : (int) (drag / scrollFactor);
		return drag;
	}


	protected FastScrollLayoutManger() {
		super(null);
	}

}
