package cn.albevex.cityquan.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.user.UserSession;
import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Shared set-up of the home and circles tests: the stand-in servers (the app reaches them through
 * the JVM proxy they set), re-seeded for each test; the app's singletons from an earlier test's
 * application forgotten; a wait that runs the main looper while the network answers.
 */
final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** Singletons (of the app, and the event bus) that hold objects of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.request.RequestManager",
            "app.time.ReadHistory", "notice.NoticeManager", "cn.albevex.cityquan.util.FileCache",
            "de.greenrobot.event.EventBus", "app.time.AppUpdateStore#instance", "startup.LaunchPreloader",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
    }

    /** From the launcher (consent, guide) to the home screen, as the app's start test goes. */
    static HomeActivity_ startToHome() {
        return AppDriver.startToHome();
    }

    static StubServers stubs() {
        return StubServers.get();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the stand-in's user in on this device, as a finished login leaves the session. */
    static Store.User login(String username) {
        Store store = stubs().store;
        Store.User user;
        String token;
        synchronized (store) {
            user = store.userByName(username);
            token = store.newToken(user);
        }
        UserSession session = UserSession.getInstance(app());
        session.setUid(user.uid);
        session.setHash(token);
        session.setUsername(user.username);
        session.parsePassportInfo("{\"uid\":\"" + user.uid + "\",\"username\":\"" + user.username
                + "\",\"app_auth_token\":\"" + token + "\"}");
        return user;
    }

    /** How many requests reached the stand-ins whose path ends so and whose parameters hold key=value. */
    static int requests(String pathEnd, String key, String value) {
        int n = 0;
        for (Req r : stubs().requests()) {
            if (r.path.endsWith(pathEnd) && (key == null || value.equals(r.p(key)))) n++;
        }
        return n;
    }

    /** The rows of a list without its header and footer views. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int rowCount(ListView list) {
        ListAdapter rows = rows(list);
        return rows == null ? 0 : rows.getCount();
    }

    /** A view inside one of the list's header views (headers are children only once laid out). */
    static <T extends android.view.View> T headerView(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            T found = adapter.getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends android.view.View> T view(Fragment fragment, int id) {
        return fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (network answers arrive on other threads), at most ~20 s. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** Nulls the class's static field named after '#', or else its static fields of its own type. */
    private static void forget(String name) throws Exception {
        String className = name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
        String fieldName = name.contains("#") ? name.substring(name.indexOf('#') + 1) : null;
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (fieldName != null ? f.getName().equals(fieldName) : f.getType() == c)) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
