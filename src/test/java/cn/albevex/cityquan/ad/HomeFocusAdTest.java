/*
 * Shows that the home tab's banner pager holds a focus-picture ad among its banners and that
 * tapping it opens a landing page. The pager sits in a header view of the first child fragment's
 * list, so the headers are built through the list adapter and searched. The ad page is then made
 * by the pager adapter at the ad's position and clicked, without scrolling the pager. The started
 * intent is found with HomeFlashAdTest.started.
 */
package cn.albevex.cityquan.ad;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adapter.BannerPagerAdapter;
import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.view.autoscrollviewpager.AutoScrollViewPager;
import cn.albevex.cityquan.widget.XListView;
import cn.albevex.sdk.ad.activity.AdWebActivity;

/** J33: the home tab's banner carries a focus-picture ad beside the banners; a tap on it opens its landing page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFocusAdTest {

    @Before
    public void setUp() {
        AppDriver.startServers();
    }

    @Test
    public void bannerCarriesFocusPictureAd() {
        HomeActivity_ home = AppDriver.startToHome();
        Fragment tabs = home.getSupportFragmentManager().findFragmentByTag("mHomeFragment");
        // The home tab's child fragments are created later, so the test waits until the first one
        // has a view.
        AppDriver.waitFor(() -> !tabs.getChildFragmentManager().getFragments().isEmpty()
                && tabs.getChildFragmentManager().getFragments().get(0).getView() != null, 15000);
        XListView list = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        AutoScrollViewPager pager = null;
        ListAdapter headers = list.getAdapter();
        // Header views are built through the adapter in turn, and the search stops at the first
        // one holding the scroll pager.
        for (int i = 0; i < list.getHeaderViewsCount() && pager == null; i++) {
            pager = headers.getView(i, null, list).findViewById(R.id.scroll_pager);
        }
        BannerPagerAdapter banners = (BannerPagerAdapter) pager.getAdapter();
        // Waits until the ad item exists and there is more than one item, so the ad sits beside at
        // least one banner.
        AppDriver.waitFor(() -> adPosition(banners) >= 0 && banners.getItemCount() > 1, 15000);

        // instantiateItem builds the page at the ad's position directly, so the pager need not
        // scroll to it.
        View page = (View) banners.instantiateItem(pager, adPosition(banners));
        page.performClick();
        Intent started = HomeFlashAdTest.started(home, AdWebActivity.class);
        assertTrue(started.getStringExtra("webUrl").contains("/landing/"));
    }

    /** Where the adapter holds its focus-picture ad slot (type 101), or -1. */
    private static int adPosition(BannerPagerAdapter banners) {
        for (int i = 0; i < banners.getItemCount(); i++) {
            // Returns the first position whose item type is 101, so a second such item would not
            // be seen.
            if (banners.getItem(i).getType() == 101) return i;
        }
        return -1;
    }
}
