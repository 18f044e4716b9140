/*
 * Keeps a scrollable row of tabs in step with a ViewPager. notifyDataSetChanged rebuilds one tab
 * per adapter page, and a tab tap sets the pager's page. The pager's onPageSelected callback calls
 * selectTab, which marks the tab, scrolls it to the middle and redraws the underline that
 * TabLayout paints from selectedIndex. setViewPager must come before notifyDataSetChanged, which
 * reads the pager's adapter.
 */
package cn.albevex.cityquan.view.tabpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.view.TipTextView;

import com.lorvotia.activity.R;

/**
 * Row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The selected
 * tab is coloured and underlined; a tap selects its page. A tab can carry a red tip dot, and two
 * taps on the same tab within a second call the double-click listener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Window in milliseconds within which a second tap on the same tab counts as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME = 1000;
    private static final int NORMAL_TEXT_COLOR = 0xFF666666;

    private final TabLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex;
    private OnClickListener tabDoubleClickListener;
    private long lastTabClickTime;
    /**
     * Index of the last tapped tab while a second tap is awaited; -1 when none is pending.
     */
    private int lastClickedTab = -1;

    /** Holds the tabs and draws the line under the selected one. */
    private class TabLayout extends LinearLayout {
        private final Paint linePaint = new Paint();

        TabLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            linePaint.setColor(getResources().getColor(R.color.common));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // The outer selectedIndex picks the tab; the line is 2dp high along the bottom edge
            // and is drawn after the children, so it lies on top of them.
            View tab = getChildAt(selectedIndex);
            if (tab != null) {
                float lineHeight = 2 * getResources().getDisplayMetrics().density;
                canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(),
                        linePaint);
            }
        }
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isEnabled() || viewPager == null) {
                return;
            }
            int index = (Integer) view.getTag();
            long now = System.currentTimeMillis();
            // Taps on one tab at 0 and 600 ms make a double tap. Resetting the pending tab means a
            // third tap at 900 ms starts a new pair rather than making another double tap. The
            // page is set in both branches.
            if (index == lastClickedTab && now - lastTabClickTime < DOUBLE_CLICK_TIME) {
                lastClickedTab = -1;
                lastTabClickTime = 0;
                if (tabDoubleClickListener != null) {
                    tabDoubleClickListener.onClick(view);
                }
            } else {
                lastClickedTab = index;
                lastTabClickTime = now;
            }
            viewPager.setCurrentItem(index);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new TabLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager == pager) {
            return;
        }
        // The old pager loses this listener so its page changes no longer move the tabs; the same
        // pager is skipped above so the listener is not added twice.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int selectedColor = getResources().getColor(R.color.common);
        // The selected state comes first because the first matching state set wins; the empty set
        // matches every state.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, NORMAL_TEXT_COLOR});
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TipTextView tab = new TipTextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(textColors);
            tab.setPadding(padding, 0, padding, 0);
            tab.setEnabled(isEnabled());
            tab.setOnClickListener(tabClickListener);
            // Weight 1 shares any width the filled viewport leaves over among the tabs; when they
            // are wider than the row, the row scrolls instead.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        setCurrentItem(viewPager.getCurrentItem());
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int index) {
        selectedIndex = index;
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            tabLayout.getChildAt(i).setSelected(i == index);
        }
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Example of the centring offset: with a row 720 wide and a tab at left 900 that is
            // 200 wide, the scroll goes to 900 - (720 - 200) / 2 = 640.
            post(new Runnable() {
                @Override
                public void run() {
                    // Brings the selected tab to the middle of the row.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        tabLayout.invalidate();
    }

    /** Shows or hides the red tip dot of the tab at index. */
    public void setTabTipOn(int index, boolean on) {
        View tab = tabLayout.getChildAt(index);
        if (tab instanceof TipTextView) {
            ((TipTextView) tab).setTipOn(on);
        }
    }

    /** Called on a second tap of the same tab within a second. */
    public void setTabDoubleClickListener(OnClickListener listener) {
        tabDoubleClickListener = listener;
    }

    /** A disabled indicator ignores taps on its tabs. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            // Tabs created later take the current state in notifyDataSetChanged, and the click
            // listener also checks isEnabled.
            tabLayout.getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach the tabs here; only selectTab runs, since the pager has already selected
        // this page.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
