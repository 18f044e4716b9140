/*
 * Presents a finite item list as a pager of Integer.MAX_VALUE pages. Each page position maps onto
 * an item index by modulo, and views removed in destroyItem are pooled for later instantiateItem
 * calls. Subclasses supply createView and bindView. The AutoScrollViewPager registers itself
 * through setViewPager, so notifyDataSetChanged can reset its page before the pager refreshes.
 */
package cn.albevex.cityquan.view.autoscrollviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 支持无限轮播的PagerAdapter
 */

public abstract class AutoScrollPagerAdapter<T> extends PagerAdapter {

    private AutoScrollViewPager viewPager;
    private LinkedList<View> recycledViews;
    protected List<T> items;

    public AutoScrollPagerAdapter() {
        recycledViews = new LinkedList<>();
        items = new ArrayList<>();
    }

    protected void setViewPager(AutoScrollViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * 获取数据项的个数
     *
     * @return 数据项个数
     */
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getCount() {
        // An effectively endless page count lets the pager keep moving forward, while positions
        // wrap back onto the real items.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on
        // notifyDataSetChanged, so pages are rebound with the current items.
        return POSITION_NONE;
    }

    /**
     * 初始化给定的position所对应的界面
     *
     * @param container 容器
     * @param position  位置
     * @return 对应position的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 items, position 7 becomes 7 % 3 = 1; with no items the position is left
        // unchanged.
        int realPosition = position;
        int count = items.size();
        if (count > 0 && realPosition >= count) {
            realPosition %= count;
        }

        if (realPosition < 0) {
            realPosition += count;
        }

        View view;
        // A pooled view is preferred, so createView runs only when the pool is empty, and any view
        // must accept binding to any item.
        if (!recycledViews.isEmpty()) {
            view = recycledViews.removeFirst();
        } else {
            view = createView(container, realPosition);
        }

        // With no items the view is added to the container unbound.
        if (count > 0) {
            bindView(view, realPosition);
        }
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The removed view goes into the pool for the next instantiateItem.
        recycledViews.add(view);
    }

    /**
     * 刷新数据前先将当前位置重置为首页
     */
    @Override
    public void notifyDataSetChanged() {
        if (viewPager != null) {
            viewPager.setFirstPage();
        }

        super.notifyDataSetChanged();
    }

    public boolean addItems(List<T> ts) {
        if (ts != null) {
            return items.addAll(ts);
        }
        return false;
    }

    public void clearItems() {
        items.clear();
    }

    public T getItem(int position) {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(getRealPosition(position));
    }

    public int getRealPosition(int position) {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        // Position 1000 with 3 items gives 1; an empty list yields 0, but getItem returns null
        // before calling this.
        return position % count;
    }

    public abstract View createView(ViewGroup container, int position);

    public abstract void bindView(View view, int position);
}
