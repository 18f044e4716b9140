/*
 * Extends ViewPager to advance one page after each delay through a Handler and to start near page
 * 1000, so the user can also swipe backwards. A DurationScroller is put into ViewPager's private
 * mScroller by reflection, which gives adjustable scroll durations with an ease-out curve. The
 * internal page-change listener restarts the timer when scrolling settles and stops it while the
 * user drags, then forwards each event to the listener set from outside. Only an
 * AutoScrollPagerAdapter is accepted, and setAdapter writes the start page into mCurItem. Touch
 * handling keeps horizontal drags from the parent and hands vertical ones back.
 */
package cn.albevex.cityquan.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import scroll.DurationScroller;

/**
 * 支持无限轮播的ViewPager
 */

public class AutoScrollViewPager extends ViewPager {
    /**
     * f(t) = (t - 1)^5 + 1 runs from 0 at t = 0 to 1 at t = 1, quickly at first and then slowly; t
     * = 0.5 gives 1 - 0.03125 = 0.96875.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private DurationScroller scroller;
    private AutoScrollPagerAdapter adapter;

    private float downX;
    private float downY;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private AutoScrollHandler autoScrollHandler;

    /**
     * Registered on the superclass in init, so the timer control here runs whatever listener a
     * caller sets.
     */
    private ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // After every settle, including after a user swipe, the countdown starts again
                // with the full delay.
                case SCROLL_STATE_IDLE:
                    // 开始界面计时
                    autoScrollHandler.start();
                    break;
                case SCROLL_STATE_DRAGGING:
                    // 停止滚动计时
                    autoScrollHandler.stop();
                    break;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // super is required because the overridden setOnPageChangeListener only stores the
        // caller's listener.
        super.setOnPageChangeListener(internalPageChangeListener);
        autoScrollHandler = new AutoScrollHandler(this);

        replaceScroller();
    }

    /**
     * 替换定制化Scroller
     */
    private void replaceScroller() {
        // If the field lookup fails, the stock scroller stays in place and this.scroller remains
        // null.
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            this.scroller = new DurationScroller(getContext(), scrollInterpolator);
            scroller.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        autoScrollHandler.start();
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        autoScrollHandler.stop();
    }

    /**
     * 获取滚动时长
     *
     * @return 滚动时长
     */
    public int getDuration() {
        return scroller.getDuration();
    }

    /**
     * 获取首次滚动的位置
     *
     * @return 首次滚动的位置
     */
    public int getFirst() {
        if (adapter == null || adapter.getItemCount() == 0) {
            return 1000;
        }
        // Rounds 1000 down to a multiple of the item count, so the first page maps to item 0; with
        // 3 items, 1000 - 1 = 999, and 999 % 3 = 0.
        int base = 1000;
        return base - (base % adapter.getItemCount());
    }

    @Override
    protected void onDetachedFromWindow() {
        autoScrollHandler.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                float diffX = Math.abs(moveX - downX);     //X轴方向的位移绝对值
                float diffY = Math.abs(moveY - downY);     //Y轴方向的位移绝对值
                // Only movement that is mostly horizontal and beyond the touch slop counts as a
                // page swipe.
                if (diffX > diffY && diffX > ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {//水平滑动
                    getParent().requestDisallowInterceptTouchEvent(true);// 遇到左右滑，通知父控件不拦截事件
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);// 上下滑或位移不足，交给父控件
                    // Returning false leaves vertical or small moves unconsumed, so the parent can
                    // scroll.
                    return false;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    @Deprecated
    public void setAdapter(PagerAdapter adapter) {
        // Throwing makes every adapter go through the typed overload, which links the adapter back
        // to this pager.
        throw new UnsupportedOperationException("use setAdapter(AutoScrollPagerAdapter) instead");
    }

    public void setAdapter(AutoScrollPagerAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
        this.adapter.setViewPager(this);
        // Sets the start page after super.setAdapter, so the pager opens near page 1000 and not at
        // 0.
        setFirstPage();
    }

    /**
     * 设置循环切换间隔值
     *
     * @param delay
     */
    public void setDelay(long delay) {
        autoScrollHandler.setDelay(delay);
    }

    /**
     * 设置滚动时长
     *
     * @param duration 时长的毫秒数
     */
    public void setDuration(int duration) {
        scroller.setDuration(duration);
    }

    /**
     * 将位置定位到第一页
     */
    public void setFirstPage() {
        try {
            Class<?> viewpager = ViewPager.class;
            Field currentPosition = viewpager.getDeclaredField("mCurItem");
            currentPosition.setAccessible(true);
            // Writes the field directly, which moves the current index without scrolling or
            // page-change callbacks.
            currentPosition.set(this, getFirst());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置页面滚动监听器
     *
     * @param listener 页面滚动监听器
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Holds the pager through a WeakReference, so queued messages do not keep a detached pager
     * reachable.
     */
    static class AutoScrollHandler extends Handler {
        private static final int WHAT = 1000;
        private WeakReference<AutoScrollViewPager> pagerRef;
        private long delay;

        public AutoScrollHandler(AutoScrollViewPager pager) {
            pagerRef = new WeakReference<>(pager);
            delay = 2000;
        }

        public void setDelay(long delay) {
            stop();
            this.delay = delay;
            start();
        }

        public void start() {
            // Clearing first keeps at most one pending advance message, so repeated start calls do
            // not speed up paging.
            stop();
            sendEmptyMessageDelayed(WHAT, delay);
        }

        public void stop() {
            removeMessages(WHAT);
        }

        @Override
        public void handleMessage(Message msg) {
            AutoScrollViewPager pager = pagerRef.get();
            // Without a pager or adapter, pending messages are dropped and the loop ends.
            if (pager == null || pager.getAdapter() == null) {
                removeMessages(WHAT);
            } else {
                // For AutoScrollPagerAdapter this count is Integer.MAX_VALUE, so these guards stop
                // only for a plain adapter or at the final index; an early return posts nothing,
                // and the loop ends until start is called.
                int count = pager.getAdapter().getCount();
                if (count < 2) {
                    return;
                }

                int nextPos = pager.getCurrentItem() + 1;
                if (nextPos >= count) {
                    return;
                }

                // Moves to the next page with the pager's animated scroll, then schedules the
                // following tick with the same delay.
                pager.setCurrentItem(nextPos);
                sendEmptyMessageDelayed(WHAT, delay);
            }
        }
    }
}
