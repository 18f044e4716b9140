/*
 * Shows a follow list and a fan list as two tabs in a ViewPager. Its view fields are not looked up
 * in this class. The subclass MineFanActivity_ fills them after setting the layout and then calls
 * initView. initView builds the titles and the adapter through initPages and then attaches them.
 * The adapter keeps a field for each page, so scrollToTop can forward to the visible list.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.MineFanListFragment;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class MineFanActivity extends SwipeActivity {

    TextView titleView;

    ImageView backButton;

    TabPageIndicator indicator;
    ViewPager viewPager;

    ArrayList<String> titles;

    MineFanPagerAdapter pagerAdapter;

    /**
     * Starts the subclass that binds the views; this class's own onCreate sets no layout and looks
     * up no views.
     */
    public static void invoke(Context context) {
        context.startActivity(new Intent(context, MineFanActivity_.class));
    }

    /**
     * 初始化控件
     */
    void initView() {
        // Must come first, because setAdapter below needs pagerAdapter and the page titles are
        // read from titles.
        initPages();

        titleView.setText("关注与粉丝");
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive once created.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.title_layout), this);
    }

    /**
     * Click target for the back button, wired up by the subclass.
     */
    void iv_back() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeAnyWhere = false;
    }

    @Override
    public void scrollToTop() {
        // Null until the visible page's fragment has been created.
        BaseFragment currentFragment = pagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.scrollToTop();
        }
    }

    void initPages() {
        titles = new ArrayList<String>();
        titles.add("关注");
        titles.add("粉丝");

        pagerAdapter = new MineFanPagerAdapter(getSupportFragmentManager());

    }

    /**
     * Each fragment field stays null until that page is instantiated.
     */
    private class MineFanPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        FragmentManager fragmentManager;

        /**
         * followFragment is page 0 and fansFragment is page 1; each stays null until its page is
         * created.
         */
        MineFanListFragment followFragment, fansFragment;

        private MineFanPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        /**
         * Index 0 gives followFragment and any other index gives fansFragment; the result may be
         * null.
         */
        public MineFanListFragment getCurrentFragment() {
            int current = viewPager.getCurrentItem();
            return current == 0 ? followFragment : fansFragment;
        }

        @Override
        public Fragment getItem(int i) {

            MineFanListFragment fragment = MineFanListFragment.newInstance(i);

            if (i == 0) {
                followFragment = fragment;
                // Logs a per-tab event each time a page fragment is created.
                EventTracker.logEvent(MineFanActivity.this, "me_fans_guanzhu_tab");
            } else {
                fansFragment = fragment;
                EventTracker.logEvent(MineFanActivity.this, "me_fans_fans");
            }

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages come back from the fragment manager without getItem, so keep them here too.
            Object item = super.instantiateItem(container, position);
            // Any position other than 0 is treated as the fans page; that holds because getCount
            // is 2.
            if (position == 0) {
                followFragment = (MineFanListFragment) item;
            } else {
                fansFragment = (MineFanListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
