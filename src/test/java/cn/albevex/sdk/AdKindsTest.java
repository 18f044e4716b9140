/*
 * Loads each ad kind from the stub ad server through AdSource's public load calls and checks what
 * comes back. Template ads are rendered into the activity's content view, and their views and
 * pictures are inspected; native ads are read through their getters. Every listener adds failures
 * to the shared errors list, and each await also ends once that list is non-empty. A failed load
 * therefore stops the wait early and fails at the first use of the missing ad. Further tests cover
 * the request parameters, the flash ad's click path to the landing page, and cancelAllRequest,
 * whose tracked calls are read by reflection.
 */
package cn.albevex.sdk;

import static cn.albevex.sdk.AdTestSupport.activity;
import static cn.albevex.sdk.AdTestSupport.adId;
import static cn.albevex.sdk.AdTestSupport.ads;
import static cn.albevex.sdk.AdTestSupport.advance;
import static cn.albevex.sdk.AdTestSupport.await;
import static cn.albevex.sdk.AdTestSupport.content;
import static cn.albevex.sdk.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.sdk.ad.activity.AdWebActivity;
import cn.albevex.sdk.ad.bean.adslot.BannerAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlashAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlowAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FocusPicAdSlot;
import cn.albevex.sdk.ad.bean.adslot.ImageTextAdSlot;
import cn.albevex.sdk.ad.bean.adslot.SplashAdSlot;
import cn.albevex.sdk.ad.flow2.SingleImageFlowView;
import cn.albevex.sdk.ad.flow2.ThreeImageFlowView;
import cn.albevex.sdk.ad.focus.FocusPicView;
import cn.albevex.sdk.ad.imagetext2.ImageTextView;
import cn.albevex.sdk.ad.interfaces.AdSource;
import cn.albevex.sdk.ad.interfaces.banner.BannerAd;
import cn.albevex.sdk.ad.interfaces.banner.BannerAdLoadListener;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAd;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flash.FlashAd;
import cn.albevex.sdk.ad.interfaces.flash.FlashAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowAd;
import cn.albevex.sdk.ad.interfaces.flow.FlowAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAd;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicAd;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAd;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAd;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAd;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.splash.SplashAd;
import cn.albevex.sdk.ad.interfaces.splash.SplashAdLoadListener;
import cn.albevex.sdk.ad.request.BaseRequest;
import cn.albevex.sdk.ad.ui.banner.BannerAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Req;
import stubs.server.StubServers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each ad kind loaded from the stand-in ad server through the SDK's public calls and rendered
 * (template) or read (native).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-ins' TLS runs on the JDK's provider in this JVM
public class AdKindsTest {

    private AdSource source;
    /**
     * Collects codes from every onError and onTimeout; JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<String> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        source = AdTestSupport.start();
    }

    @After
    public void tearDown() {
        AdTestSupport.finish();
    }

    @Test
    public void splashAdCountsDownAndSkips() throws Exception {
        Activity activity = activity().get();
        final AtomicReference<SplashAd> ad = new AtomicReference<>();
        // A 3-second countdown, which the skip label below follows.
        source.loadSplashAd(new SplashAdSlot.Builder().setPositionId("splash").setCountdownTime(3).builder(),
                new SplashAdLoadListener() {
                    public void onSplashAdLoad(SplashAd splashAd) { ad.set(splashAd); }
                    public void onTimeout() { errors.add("timeout"); }
                    public void onError(String code, String message) { errors.add(code); }
                });
        // The wait ends on a load or on any error, so a failed load does not wait out the timeout.
        await("splash ad", () -> ad.get() != null || !errors.isEmpty());
        final List<String> events = new ArrayList<>();
        ad.get().setInteractionListener(new SplashAd.SplashAdInteractionListener() {
            public void onAdShow(View view) { events.add("show"); }
            public void onAdClicked(View view) { events.add("click"); }
            public void onAdTimeOver() { events.add("timeover"); }
            public void onAdSkip(View view) { events.add("skip"); }
        });
        FrameLayout container = content(activity);
        ad.get().render(container);
        idle();
        TextView skip = container.findViewById(R.id.tv_skip_btn);
        // The label shows the seconds left: 3 at first, then 2 after advance(1000) moves the clock
        // by one second.
        assertEquals("Skip 3", skip.getText().toString());
        advance(1000);
        assertEquals("Skip 2", skip.getText().toString());
        // Clicking the skip frame fires onAdSkip and leaves the label without a number.
        container.findViewById(R.id.fl_skip_btn).performClick();
        assertTrue(events.contains("skip"));
        assertEquals("Skip", skip.getText().toString());
        assertImageLoaded((ImageView) container.findViewById(R.id.iv_splash_ad));
    }

    @Test
    public void bannerAdTemplateAndNative() throws Exception {
        Activity activity = activity().get();
        final AtomicReference<BannerAd> ad = new AtomicReference<>();
        source.loadBannerAd(new BannerAdSlot.Builder().setPositionId("banner").builder(), new BannerAdLoadListener() {
            public void onBannerAdLoad(BannerAd bannerAd) { ad.set(bannerAd); }
            public void onError(String code, String message) { errors.add(code); }
        });
        final AtomicReference<BannerNativeAd> nativeAd = new AtomicReference<>();
        source.loadBannerNativeAd(new BannerAdSlot.Builder().setPositionId("banner").builder(), new BannerNativeAdLoadListener() {
            public void onBannerAdLoad(BannerNativeAd a) { nativeAd.set(a); }
            public void onError(String code, String message) { errors.add(code); }
        });
        // && binds tighter than ||, so the wait ends when both ads are in or when any error has
        // arrived.
        await("banner ads", () -> ad.get() != null && nativeAd.get() != null || !errors.isEmpty());
        FrameLayout container = content(activity);
        ad.get().render(container);
        idle();
        assertTrue(container.getChildAt(0) instanceof BannerAdView);
        assertImageLoaded((ImageView) container.findViewById(R.id.iv_banner));
        // The loop keeps overwriting ask, so the last /rtb/getAds request is the one checked; it
        // is null, and the next line throws, if no such request was seen.
        Req ask = null;
        for (Req r : StubServers.get().requests()) {
            if (r.path.equals("/rtb/getAds")) ask = r;
        }
        assertEquals("banner", ask.params.get("ad_type"));
        assertEquals("1.0.2", ask.params.get("sdk_ver"));
        // The user agent is sent unescaped, with no percent sign in it; the ua value itself is the
        // failure message.
        assertFalse(ask.params.get("ua"), ask.params.get("ua").contains("%"));
        assertTrue(nativeAd.get().getImgUrl().endsWith(".png"));
        assertEquals(640, nativeAd.get().getImgWidth());
        assertEquals(200, nativeAd.get().getImgHeight());
    }

    @Test
    public void flowAdsSingleAndThreePictures() throws Exception {
        Activity activity = activity().get();
        final List<FlowAd> flow = new ArrayList<>();
        // Two ads are asked for on each path, and the checks below need one single-picture layout
        // and one three-picture layout among them.
        source.loadFlowAd(new FlowAdSlot.Builder().setPositionId("feed").setAdCount(2).builder(), new FlowAdLoadListener() {
            public void onFlowAdLoad(List<FlowAd> list) { flow.addAll(list); }
            public void onError(String code, String message) { errors.add(code); }
        });
        final List<FlowNativeAd> natives = new ArrayList<>();
        source.loadFlowNativeAd(new FlowAdSlot.Builder().setPositionId("feed").setAdCount(2).builder(), new FlowNativeAdLoadListener() {
            public void onFlowAdLoad(List<FlowNativeAd> list) { natives.addAll(list); }
            public void onError(String code, String message) { errors.add(code); }
        });
        await("flow ads", () -> flow.size() == 2 && natives.size() == 2 || !errors.isEmpty());
        Set<Class<?>> kinds = new HashSet<>();
        for (FlowAd ad : flow) {
            // Each flow ad renders into its own container, so getChildAt(0) is that ad's view and
            // its class tells the layout.
            FrameLayout container = new FrameLayout(activity);
            content(activity).addView(container);
            ad.render(container);
            View view = container.getChildAt(0);
            kinds.add(view.getClass());
            assertFalse(((TextView) view.findViewById(R.id.tv_title)).getText().toString().isEmpty());
        }
        assertTrue(kinds.contains(SingleImageFlowView.class));
        assertTrue(kinds.contains(ThreeImageFlowView.class));
        Set<Integer> pictures = new HashSet<>();
        for (FlowNativeAd ad : natives) {
            pictures.add(ad.getImageList().size());
        }
        // The native flow ads show the same split as picture counts: one of 1 and one of 3.
        assertTrue(pictures.contains(1) && pictures.contains(3));
    }

    @Test
    public void focusPictureAdTemplateAndNative() throws Exception {
        Activity activity = activity().get();
        final AtomicReference<FocusPicAd> ad = new AtomicReference<>();
        source.loadFocusPicAd(new FocusPicAdSlot.Builder().setPositionId("focus").builder(), new FocusPicAdLoadListener() {
            public void onFocusPicAdLoad(FocusPicAd a) { ad.set(a); }
            public void onError(String code, String message) { errors.add(code); }
        });
        final List<FocusPicNativeAd> natives = new ArrayList<>();
        source.loadFocusPicNativeAd(new FocusPicAdSlot.Builder().setPositionId("focus").builder(), new FocusPicNativeAdLoadListener() {
            public void onFocusPicAdLoad(List<FocusPicNativeAd> list) { natives.addAll(list); }
            public void onError(String code, String message) { errors.add(code); }
        });
        await("focus picture ads", () -> ad.get() != null && !natives.isEmpty() || !errors.isEmpty());
        FrameLayout container = content(activity);
        ad.get().render(container);
        idle();
        assertTrue(container.getChildAt(0) instanceof FocusPicView);
        assertImageLoaded((ImageView) container.findViewById(R.id.iv_focus_pic));
        // The native focus ad's link is expected to point at a landing page.
        assertTrue(natives.get(0).getAdLink().contains("/landing/"));
        assertEquals(300, natives.get(0).getImgHeight());
    }

    @Test
    public void imageTextAdTemplateAndNative() throws Exception {
        Activity activity = activity().get();
        final List<ImageTextAd> list = new ArrayList<>();
        source.loadImageTextAd(new ImageTextAdSlot.Builder().setPositionId("it").builder(), new ImageTextAdLoadListener() {
            public void onImageTextAdLoad(List<ImageTextAd> l) { list.addAll(l); }
            public void onError(String code, String message) { errors.add(code); }
        });
        final List<ImageTextNativeAd> natives = new ArrayList<>();
        source.loadImageTextNativeAd(new ImageTextAdSlot.Builder().setPositionId("it").builder(), new ImageTextNativeAdLoadListener() {
            public void onImageTextAdLoad(List<ImageTextNativeAd> l) { natives.addAll(l); }
            public void onError(String code, String message) { errors.add(code); }
        });
        await("image-text ads", () -> !list.isEmpty() && !natives.isEmpty() || !errors.isEmpty());
        FrameLayout container = content(activity);
        list.get(0).render(container);
        idle();
        assertTrue(container.getChildAt(0) instanceof ImageTextView);
        String title = ((TextView) container.findViewById(R.id.tv_title)).getText().toString();
        assertFalse(title.isEmpty());
        assertFalse(natives.get(0).getTitle().isEmpty());
        // The subtitle may be empty but must not be null.
        assertNotNull(natives.get(0).getSubtitle());
    }

    @Test
    public void flashAdClickOpensLandingPageAndReportsClick() throws Exception {
        Activity activity = activity().get();
        final AtomicReference<FlashAd> ad = new AtomicReference<>();
        source.loadFlashAd(new FlashAdSlot.Builder().setPositionId("home").builder(), new FlashAdLoadListener() {
            public void onFlashAdLoad(FlashAd flashAd) { ad.set(flashAd); }
            public void onError(String code, String message) { errors.add(code); }
        });
        await("flash ad", () -> ad.get() != null || !errors.isEmpty());
        // show puts up a dialog, which ShadowDialog.getLatestDialog picks up.
        ad.get().show(activity);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final View close = dialog.findViewById(R.id.fl_close);
        // The test waits until the close button is visible, which it takes as the point where the
        // picture is shown.
        await("flash picture", () -> close.getVisibility() == View.VISIBLE);

        // Clicking the picture starts AdWebActivity with the landing link in the webUrl extra.
        dialog.findViewById(R.id.iv_flash).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        String link = started.getStringExtra("webUrl");
        final long id = adId(link);
        // The click report is awaited; by then exactly one pv has been counted for the same ad.
        await("click report", () -> ads().clickCount(id) == 1);
        assertEquals(1, ads().pvCount(id));

        // The started intent is built into a real activity to check that its WebView loads the
        // same link.
        AdWebActivity web = Robolectric.buildActivity(AdWebActivity.class, started).setup().get();
        WebView webView = findWebView((ViewGroup) web.findViewById(R.id.ll_container));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void cancelAllRequestCancelsTheTrackedCalls() throws Exception {
        final List<Object> answers = new ArrayList<>();
        source.loadBannerAd(new BannerAdSlot.Builder().setPositionId("banner").builder(), new BannerAdLoadListener() {
            public void onBannerAdLoad(BannerAd bannerAd) { answers.add(bannerAd); }
            public void onError(String code, String message) { answers.add(code); }
        });
        // Right after loadBannerAd the requester tracks one call, and cancelAllRequest empties
        // that list.
        assertEquals(1, pendingCalls().size());
        source.cancelAllRequest();
        assertEquals(0, pendingCalls().size());
        AdTestSupport.settle();
        // a call cut off in flight ends as a connection failure; one that had already answered
        // still delivers its ad
        assertTrue(answers.toString(), answers.size() <= 1);
        if (!answers.isEmpty() && answers.get(0) instanceof String) {
            assertEquals("-5", answers.get(0));
        }
    }

    /** The calls the source's requester tracks for cancelAllRequest. */
    private List<?> pendingCalls() throws Exception {
        // Reads two private fields: requester, declared on the concrete source class itself
        // because getDeclaredField does not look at superclasses, and pendingCalls on BaseRequest;
        // renaming either one makes this throw NoSuchFieldException.
        Field requester = source.getClass().getDeclaredField("requester");
        requester.setAccessible(true);
        Field calls = BaseRequest.class.getDeclaredField("pendingCalls");
        calls.setAccessible(true);
        return (List<?>) calls.get(requester.get(source));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertImageLoaded(final ImageView view) throws InterruptedException {
        // Waits until the ImageView holds a BitmapDrawable, meaning a bitmap has been set; a
        // drawable of any other type does not count.
        await("picture in " + view, () -> view.getDrawable() instanceof BitmapDrawable);
    }
}
