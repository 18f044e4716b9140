package cn.albevex.cityquan.web;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.findText;

import android.content.Context;
import android.view.View;

import app.user.UserSession;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Shared set-up of the web, scanner and share tests (as the home and mine tests): the stand-in
 * servers, re-seeded per test; the app's singletons of an earlier test's application forgotten; a
 * wait that runs the main looper while other threads answer.
 */
final class WebTestSupport {

    private WebTestSupport() {
    }

    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.request.RequestManager",
            "notice.NoticeManager", "de.greenrobot.event.EventBus", "cn.albevex.jssdk.preferences.Preferences",
            "app.prefs.AuthTokens",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs the stand-in's user in on this device, as a finished passport login leaves the session. */
    static Store.User login(String username) {
        Store.User user = AppDriver.login(username);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.parsePassportInfo("{\"uid\":\"" + user.uid + "\",\"username\":\"" + user.username
                + "\",\"app_auth_token\":\"" + session.getHash() + "\"}");
        return user;
    }

    /** Clicks the view showing the text, or the nearest parent that takes clicks. */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        view.performClick();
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
}
