package cn.albevex.cityquan.yeah;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.AppDriver.findText;
import static cn.albevex.cityquan.AppDriver.idleFor;
import cn.albevex.cityquan.threads.TestGallery;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.user.UserSession;
import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;
import stubs.server.YeahRoutes;

/**
 * Shared steps of the yeah tests: re-seeded stand-ins, the app's singletons of an earlier test
 * forgotten, a signed-in user, the device's picture gallery, waits that run the main looper while the
 * network answers.
 */
final class YeahTestSupport {

    private YeahTestSupport() {
    }

    /** Singletons (of the app, and the event bus) that hold objects of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.prefs.YeahCache",
            "app.request.RequestManager", "app.time.ReadHistory", "notice.NoticeManager",
            "cn.albevex.cityquan.util.FileCache", "de.greenrobot.event.EventBus",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Store store() {
        return StubServers.get().store;
    }

    /** The stand-in's yeah storage, up to date. */
    static YeahRoutes yeahs() {
        YeahRoutes y = StubServers.get().yeahs;
        synchronized (store()) {
            y.fresh();
        }
        return y;
    }

    /** Signs the stand-in's user in on this device, as a finished login leaves the session. */
    static Store.User login(String username) {
        Store.User user = AppDriver.login(username);
        // today's start credits already given, so the credits stay what the test expects
        user.creditDays.put("app_start", java.time.LocalDate.now().toString());
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setIcon(user.avatar);
        return user;
    }

    /**
     * Runs the main looper until done (network answers arrive on other threads), at most ~20 s; its clock
     * moves on as the time passes, so delayed work (Volley's batched image answers) runs too.
     */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** How many requests reached the stand-ins whose path ends so and whose parameters hold key=value. */
    static int requests(String pathEnd, String key, String value) {
        int n = 0;
        for (Req r : StubServers.get().requests()) {
            if (r.path.endsWith(pathEnd) && (key == null || value.equals(r.p(key)))) n++;
        }
        return n;
    }

    /** The intent as another activity gets it: through a parcel, so its extras are copies. */
    static Intent parcelled(Intent intent) {
        if (intent == null) return null;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started (for a result or not), of the given class. */
    static Intent nextStarted(Activity from, Class<?> type) {
        idle();
        Intent started;
        while ((started = shadowOf(from).getNextStartedActivity()) != null) {
            if (type.getName().equals(started.getComponent().getClassName())) return started;
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    static ListAdapter rows(android.widget.ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Whether one of the adapter's rows (drawn) shows the text. */
    static boolean rowsShow(ListAdapter rows, ViewGroup parent, String text) {
        if (rows == null) return false;
        for (int i = 0; i < rows.getCount(); i++) {
            if (findText(rows.getView(i, null, parent), text) != null) return true;
        }
        return false;
    }

    static <T> T field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                @SuppressWarnings("unchecked") T value = (T) f.get(owner);
                return value;
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Puts count JPEG pictures into the device's gallery (MediaStore ids 1..count). */
    static List<File> gallery(int count) throws Exception {
        return TestGallery.install(count);
    }

    private static void forget(String className) throws Exception {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    static void assertStarted(Intent intent) {
        assertNotNull(intent);
    }
}
