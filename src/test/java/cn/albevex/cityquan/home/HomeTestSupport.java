package cn.albevex.cityquan.home;


import android.content.Context;


import app.user.UserSession;
import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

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
        Store.User user = AppDriver.login(username);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.parsePassportInfo("{\"uid\":\"" + user.uid + "\",\"username\":\"" + user.username
                + "\",\"app_auth_token\":\"" + session.getHash() + "\"}");
        return user;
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
