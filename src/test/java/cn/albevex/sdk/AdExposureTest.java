/*
 * Checks the SDK's exposure reporting against the stub ad server. Each test places an ad view
 * partly on screen and binds a loaded native banner to it. It then lets fake time pass, pauses the
 * activity and reads how many pv reports the server counted for that ad's id. setUp starts the SDK
 * and an activity through AdTestSupport, and tearDown stops them. The three cases are a qualifying
 * exposure, one that is too short and one that covers too little of the view.
 */
package cn.albevex.sdk;

import static cn.albevex.sdk.AdTestSupport.activity;
import static cn.albevex.sdk.AdTestSupport.adId;
import static cn.albevex.sdk.AdTestSupport.ads;
import static cn.albevex.sdk.AdTestSupport.pass;
import static cn.albevex.sdk.AdTestSupport.await;
import static cn.albevex.sdk.AdTestSupport.content;
import static cn.albevex.sdk.AdTestSupport.idle;
import static cn.albevex.sdk.AdTestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import cn.albevex.sdk.ad.bean.adslot.BannerAdSlot;
import cn.albevex.sdk.ad.interfaces.AdSource;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAd;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAdLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The exposure rule: an ad view seen at half its area or more for a second or more reports its pv
 * URLs, once, when it leaves the screen (here: its activity pauses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-ins' TLS runs on the JDK's provider in this JVM
public class AdExposureTest {

    /**
     * Height in pixels of the test ad view; showAd uses it to work out how much of the view stays
     * above the bottom edge.
     */
    private static final int AD_HEIGHT = 100;

    private AdSource source;
    private ActivityController<Activity> controller;

    @Before
    public void setUp() throws Exception {
        source = AdTestSupport.start();
        controller = activity();
    }

    @After
    public void tearDown() {
        AdTestSupport.finish();
    }

    @Test
    public void seenASecondAtHalfItsAreaReportsPvOnce() throws Exception {
        final long id = showAd(60);
        pass(1100);
        controller.pause();
        // The test polls until the server has counted exactly one report, because the count is not
        // necessarily there as soon as pause returns.
        await("pv report", () -> ads().pvCount(id) == 1);

        // A second qualifying exposure of the same ad must not report again; settle lets pending
        // work finish before the count is read.
        controller.resume();
        pass(1100);
        controller.pause();
        settle();
        assertEquals(1, ads().pvCount(id));
    }

    @Test
    public void seenLessThanASecondReportsNothing() throws Exception {
        // The view is fully on screen but only for 300 ms, which is short of the one-second mark.
        long id = showAd(100);
        pass(300);
        controller.pause();
        settle();
        assertEquals(0, ads().pvCount(id));
    }

    @Test
    public void seenBelowHalfItsAreaReportsNothing() throws Exception {
        // With 40 percent of the height on screen, less than half the area is visible, so even
        // 1100 ms gives no report.
        long id = showAd(40);
        pass(1100);
        controller.pause();
        settle();
        assertEquals(0, ads().pvCount(id));
    }

    /**
     * Puts a 200x100 ad view at the bottom of the screen with visiblePercent of its height on
     * screen and binds a native banner ad to it.
     */
    private long showAd(int visiblePercent) throws Exception {
        Activity activity = controller.get();
        FrameLayout root = content(activity);
        View adView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, AD_HEIGHT);
        // The top edge sits AD_HEIGHT * visiblePercent / 100 above the bottom of the root, so that
        // many pixels show and the rest falls off screen; for example, 60 gives topMargin = height
        // - 60, which leaves 60 of the 100 rows visible.
        params.topMargin = root.getHeight() - AD_HEIGHT * visiblePercent / 100;
        root.addView(adView, params);
        // idle runs the layout pass so the view has its position before the ad is bound to it.
        idle();

        final AtomicReference<BannerNativeAd> ad = new AtomicReference<>();
        source.loadBannerNativeAd(new BannerAdSlot.Builder().setPositionId("banner").builder(), new BannerNativeAdLoadListener() {
            public void onBannerAdLoad(BannerNativeAd nativeAd) { ad.set(nativeAd); }
            // A load error fails the test at once instead of leaving await to time out.
            public void onError(String code, String message) { throw new AssertionError(code + " " + message); }
        });
        await("banner ad", () -> ad.get() != null);
        // registerAdView ties the loaded ad to the placed view, whose share on screen the tests
        // then vary.
        ad.get().registerAdView(adView, null);
        idle();
        // adId takes the ad's id from its link, and the server's pv counts are looked up by that
        // id.
        return adId(ad.get().getAdLink());
    }
}
