package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.hasText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import app.user.UserSession;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.MineStore;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Shared set-up of the mine tests (as the home tests): the stand-in servers (the app reaches them through
 * the JVM proxy they set), re-seeded for each test; the app's singletons from an earlier test's
 * application forgotten; a wait that runs the main looper while the network answers.
 */
final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Singletons (of the app, and the event bus) that hold objects of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.request.RequestManager",
            "app.time.ReadHistory", "notice.NoticeManager", "cn.albevex.cityquan.util.FileCache",
            "de.greenrobot.event.EventBus", "app.time.AppUpdateStore", "startup.LaunchPreloader",
            "w0.StorageManager", "app.prefs.SearchHistory", "app.prefs.DebugPrefs", "app.prefs.AuthTokens",
            "app.prefs.YeahCache", "cn.albevex.cityquan.util.ImageLoader", "cn.albevex.jssdk.preferences.Preferences",
            "cn.albevex.jssdk.util.ApplicationUtil", "privacy.ClipboardGuard", "h2.HttpClient",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
        // the credits a previous test's mine tab fetched
        Class<?> credits = Class.forName("app.user.CreditSync");
        for (String field : new String[]{"listener", "pendingToken"}) {
            Field f = credits.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        Field pending = credits.getDeclaredField("creditsPending");
        pending.setAccessible(true);
        pending.setBoolean(null, false);
    }

    static StubServers stubs() {
        return StubServers.get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the stand-in's user in on this device, as a finished login leaves the session. */
    static Store.User login(String username) {
        Store.User user = AppDriver.login(username);
        // today's start credits already given, so the credits stay what the test expects
        user.creditDays.put("app_start", java.time.LocalDate.now().toString());
        return user;
    }

    /**
     * Waits for the stand-ins alone, at most ~20 s: the main looper stays still meanwhile, so nothing the
     * app posted (delayed or not) runs before the stand-ins got there.
     */
    static void awaitServer(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** From the launcher (consent, guide) to the home screen, as AppStartTest. */
    static cn.albevex.cityquan.activity.HomeActivity_ home() {
        return cn.albevex.cityquan.AppDriver.startToHome();
    }

    /** The stand-in's storage of the mine part (follows, favourites, messages...). */
    static MineStore mine() {
        MineStore mine = stubs().api.mine.mine;
        synchronized (stubs().store) {
            mine.fresh();
        }
        return mine;
    }

    /** Builds (create, start, resume, visible) the activity the intent names. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The activity started last (null if none since the last call). The started-activity record is
     * shared by the whole app and hands out the newest first; the older starts (the launcher's) are
     * dropped with it.
     */
    static Intent nextStarted(Activity from) {
        Intent newest = shadowOf(from).getNextStartedActivity();
        while (shadowOf(from).getNextStartedActivity() != null) {
            // drop the older ones
        }
        return newest;
    }

    /** Whether one of the expandable list's child rows (drawn through its adapter) shows the text. */
    static boolean expandableHasText(android.widget.ExpandableListView list, String text) {
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        if (adapter == null) return false;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (hasText(adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list), text)) return true;
            }
        }
        return false;
    }

    private static void forget(String className) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (f.getType() == c || f.getName().equals("instance"))) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
