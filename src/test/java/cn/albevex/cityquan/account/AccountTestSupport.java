package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.AppDriver.idleFor;
import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.AppDriver.findText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.user.UserSession;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.fragment.RegWebFragment;

import com.google.gson.Gson;

import com.lorvotia.activity.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PassportStub;
import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Shared set-up of the account tests (as the home and mine tests): the stand-in servers (the app
 * reaches them through the JVM proxy they set), re-seeded for each test; the app's singletons from
 * an earlier test's application forgotten; a wait that runs the main looper while the network
 * answers; the text of the app's toasts (they carry their own view).
 */
final class AccountTestSupport {

    private AccountTestSupport() {
    }

    /** Singletons (of the app, and the event bus) that hold objects of an earlier test. */
    private static final String[] SINGLETONS = {
            "app.user.UserSession", "app.prefs.PrivatePrefs", "app.prefs.AppPrefs", "app.request.RequestManager",
            "app.time.ReadHistory", "notice.NoticeManager", "cn.albevex.cityquan.util.FileCache",
            "de.greenrobot.event.EventBus",
    };

    static void start() throws Exception {
        StubServers.start();
        StubServers.get().reset();
        for (String name : SINGLETONS) {
            forget(name);
        }
        // toasts shown within 2 s of a credit notice are dropped; an earlier test's notice must not count
        Field last = Class.forName("cn.albevex.cityquan.util.ToastUtil").getDeclaredField("lastToastTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    static StubServers stubs() {
        return StubServers.get();
    }

    static Store store() {
        return stubs().store;
    }

    static PassportStub passport() {
        return stubs().passport;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static UserSession session() {
        return UserSession.getInstance(app());
    }

    /** A stored user, read under the store's lock. */
    static Store.User user(String name) {
        synchronized (store()) {
            return store().userByName(name);
        }
    }

    /** Signs the stand-in's user in on this device, as a finished login leaves the session. */
    static Store.User login(String username) {
        Store.User user = AppDriver.login(username);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.parsePassportInfo("{\"uid\":\"" + user.uid + "\",\"username\":\"" + user.username
                + "\",\"app_auth_token\":\"" + session.getHash() + "\"}");
        return user;
    }

    /** Lets the main looper's clock run on (animations, delayed posts). */
    /** Lets 2 s pass, so that a credit notice shown on the way (ToastUtil's throttle) no longer holds the next toast back. */
    static void waitOutToastThrottle() throws InterruptedException {
        idleFor(2100);
        Thread.sleep(2100);
    }

    /** Runs the main looper until done (network answers arrive on other threads), at most ~20 s. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            StringBuilder seen = new StringBuilder();
            for (Req r : stubs().requests()) seen.append("\n  ").append(r.method).append(' ').append(r.host).append(r.path);
            assertTrue("timed out waiting for " + what + "; requests:" + seen, false);
        }
    }

    /** The app from its launcher (consent, init, guide) to the home screen, as AppStartTest runs it. */
    static HomeActivity_ startApp() {
        return AppDriver.startToHome();
    }

    /** The home screen again, as it shows after another screen closed (its tabs read the session anew). */
    static HomeActivity_ backHome() {
        return launch(HomeActivity_.class);
    }

    /**
     * Opens the mine tab and returns its child for the login state: "mUserInfoFragment" logged in,
     * "mUserLoginFragment" logged out.
     */
    static Fragment mineTab(HomeActivity_ home, String childTag) throws InterruptedException {
        home.findViewById(R.id.mine).performClick();
        await("the mine tab's " + childTag, () -> {
            Fragment container = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
            Fragment child = container == null ? null
                    : container.getChildFragmentManager().findFragmentByTag(childTag);
            return child != null && child.isAdded() && child.getView() != null
                    && child.getView().findViewById(R.id.listview) != null;
        });
        return home.getSupportFragmentManager().findFragmentByTag("mMineFragment")
                .getChildFragmentManager().findFragmentByTag(childTag);
    }

    /** A view in the header of the mine tab's list (the login buttons, or the avatar and settings icon). */
    static View mineHeader(Fragment child, int id) {
        ListView list = child.getView().findViewById(R.id.listview);
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        throw new AssertionError("no header view " + id);
    }

    /** Taps the view and builds the activity of the expected type that the tap started. */
    static <T extends Activity> T open(Activity from, View tapped, Class<T> expected) {
        tapped.performClick();
        idle();
        Intent next = nextStarted(from);
        if (next == null) next = shadowOf((android.app.Application) app()).getNextStartedActivity();
        assertTrue("nothing started, expected " + expected.getSimpleName(), next != null);
        assertTrue("started " + next.getComponent().getClassName() + ", expected " + expected.getName(),
                expected.getName().equals(next.getComponent().getClassName()));
        return launch(expected, next);
    }

    /** Builds (create, start, resume, visible) the activity the intent names. */
    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started (null if none). */
    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of a toast: the app's toasts carry a TextView of their own. */
    static String text(Toast toast) {
        if (toast == null) return "";
        TextView text = toast.getView() == null ? null : findText(toast.getView(), "");
        return text == null ? "" : text.getText().toString();
    }

    /** The text of the latest toast ("" if none). */
    static String toast() {
        return text(ShadowToast.getLatestToast());
    }

    /** Whether a toast shown in this test showed the text. */
    static boolean toastShown(String text) {
        for (Toast toast : shadowOf((android.app.Application) app()).getShownToasts()) {
            if (text(toast).contains(text)) return true;
        }
        return false;
    }

    /** Waits for a toast showing the text. */
    static void awaitToast(String text) throws InterruptedException {
        await("the toast \"" + text + "\" (latest: \"" + toast() + "\")", () -> toastShown(text));
    }

    /** The web screen's page once its web view loaded the URL (the web view itself neither loads nor runs it). */
    static WebView loaded(Activity screen, String url) throws InterruptedException {
        WebView web = screen.findViewById(R.id.webView);
        await("the page " + url, () -> shadowOf(web).getLastLoadedUrl() != null
                && shadowOf(web).getLastLoadedUrl().startsWith(url));
        return web;
    }

    /** The page the web view loaded, read with the cookies the app set for it. */
    static String page(WebView web) throws Exception {
        return http(web, shadowOf(web).getLastLoadedUrl(), null);
    }

    /** Posts the page's form as the page would: the fields (name, value...) it has, to its action. */
    static String submit(WebView web, String page, String... fields) throws Exception {
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        assertTrue(page, action.find());
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            assertTrue(page, page.contains("name=\"" + fields[i] + "\""));
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return http(web, action.group(1), body.toString());
    }

    /** GET (body null) or form POST of url (against the web view's page), with the cookies the app set. */
    private static String http(WebView web, String url, String body) throws Exception {
        URL page = new URL(new URL(shadowOf(web).getLastLoadedUrl()), url);
        // the app sets its passport cookies for the parent domain (".portal.example"), which a web view sends with
        // the page; Robolectric's cookie store gives them back only under that name
        String host = page.getHost();
        return AppDriver.http(page.toString(), body, CookieManager.getInstance().getCookie(host.substring(host.indexOf('.'))));
    }

    /** Hands the answer of a page to the screen: its bridge call to the page's interface, or the URL it goes to to the web view's client. */
    static void follow(WebView web, String answer) {
        Matcher call = Pattern.compile("wapRegister\\.registerFromWap\\((\".*\")\\)").matcher(answer);
        Matcher go = Pattern.compile("location\\.href='([^']+)'").matcher(answer);
        if (call.find()) {
            ((RegWebFragment.RegisterFinishInterface) shadowOf(web).getJavascriptInterface("wapRegister"))
                    .registerFromWap(new Gson().fromJson(call.group(1), String.class));
        } else {
            assertTrue(answer, go.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, go.group(1));
        }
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
                    && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
