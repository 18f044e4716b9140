package cn.albevex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;

import cn.albevex.sdk.ad.AdMangerConfig;
import cn.albevex.sdk.ad.MamaAdMangerHolder;
import cn.albevex.sdk.ad.interfaces.AdSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.AdStub;
import stubs.server.StubServers;

/**
 * Shared set-up of the ad SDK tests: the stand-in servers (the ad server among them, reached
 * through the JVM proxy they set), a freshly initialised SDK for each test's application, and a
 * wait that lets the main looper run while the network answers.
 */
final class AdTestSupport {

    private AdTestSupport() {
    }

    /** Starts the stand-ins and inits the SDK as the app does; returns an ad source. */
    static AdSource start() throws Exception {
        StubServers.start();
        resetSdk();
        MamaAdMangerHolder.init(RuntimeEnvironment.getApplication(),
                new AdMangerConfig.Builder().setAppId("AD_APP_ID_PLACEHOLDER").setDebug(true).Builder());
        return MamaAdMangerHolder.get().createAdSource();
    }

    static void finish() {
        Glide.tearDown();
    }

    static AdStub ads() {
        return StubServers.get().ads;
    }

    /** A resumed activity whose content is an empty FrameLayout. */
    static ActivityController<Activity> activity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.get().setContentView(new FrameLayout(controller.get()));
        idle();
        return controller;
    }

    static FrameLayout content(Activity activity) {
        return (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due on the main looper. */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until done (network answers arrive on other threads), at most ~15 s. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Lets late network calls arrive (for checks that something did NOT happen). */
    static void settle() throws InterruptedException {
        pass(1000);
    }

    /**
     * Lets ms of real time pass while the main looper runs (the exposure rule measures wall-clock
     * time, which Robolectric's clock does not move).
     */
    static void pass(long ms) throws InterruptedException {
        for (long i = 0; i < ms / 10; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** The stand-in's ad id, from an ad's landing link (.../landing/<id>.html). */
    static long adId(String adLink) {
        Matcher m = Pattern.compile("/landing/(\\d+)\\.html").matcher(adLink);
        assertTrue(adLink, m.find());
        return Long.parseLong(m.group(1));
    }

    /**
     * The SDK keeps its state in static singletons, and Robolectric gives each test a new
     * application in the same class loader: forget the previous test's SDK.
     */
    private static void resetSdk() throws Exception {
        ((AtomicBoolean) field("cn.albevex.sdk.ad.MamaAdMangerHolder", "initialized").get(null)).set(false);
        String[][] singletons = {
                {"cn.albevex.sdk.ad.AdManagerImpl", "instance"},
                {"cn.albevex.sdk.ad.support.AdInfoCache", "instance"},
                {"cn.albevex.sdk.ad.support.DeviceInfo", "instance"},
                {"cn.albevex.sdk.monitor.AdMonitorImpl", "instance"},
                {"cn.albevex.sdk.monitor.ExposureMonitor", "instance"},
                {"cn.albevex.sdk.monitor.AdClickReporter", "instance"},
                {"cn.albevex.sdk.monitor.AdViewRegistry", "instance"},
                {"cn.albevex.sdk.monitor.PendingLogCache", "instance"},
                {"cn.albevex.sdk.monitor.config.ConfigManager", "instance"},
        };
        for (String[] s : singletons) {
            field(s[0], s[1]).set(null, null);
        }
    }

    private static Field field(String className, String name) throws Exception {
        Field f = Class.forName(className).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
