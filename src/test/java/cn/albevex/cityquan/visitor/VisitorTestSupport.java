package cn.albevex.cityquan.visitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;
import stubs.server.VisitorRoutes;

/**
 * Shared set-up of the visitor, permission, update, feedback and push tests: the stand-in servers
 * (with the push and feedback routes of VisitorRoutes), re-seeded for each test; the app's
 * singletons of an earlier test forgotten; a wait that runs the main looper while the network answers.
 */
public final class VisitorTestSupport {

    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.request.RequestManager",
            "notice.NoticeManager", "app.time.AppUpdateStore", "w0.StorageManager", "de.greenrobot.event.EventBus",
    };
    private VisitorTestSupport() {
    }

    public static VisitorRoutes start() throws Exception {
        StubServers.start();
        StubServers s = StubServers.get();
        s.reset();
        VisitorRoutes routes = s.visitor;
        routes.statuses.clear();
        routes.devices.clear();
        routes.feedbacks.clear();
        for (String name : SINGLETONS) {
            forget(name);
        }
        return routes;
    }

    public static org.robolectric.shadows.ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, at most ~20 s. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The next activity started (by any context) whose class is named so; earlier ones are dropped. */
    public static Intent started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The view under root that shows text or holds a text view showing it, and takes clicks. */
    public static View clickable(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found.hasOnClickListeners() || !root.hasOnClickListeners() ? found : root;
                }
            }
        }
        return null;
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
