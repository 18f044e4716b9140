package cn.albevex.cityquan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.lorvotia.activity.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.user.UserSession;
import cn.albevex.cityquan.activity.GuideActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.SplashActivity;
import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/** Test helper: drives the app from its launcher activity against the stand-in servers, as a user would. */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the stand-ins (and points the JVM at them); call first in each test. */
    public static void startServers() {
        StubServers.start();
    }

    /** Runs the main looper until the condition holds, letting network threads answer meanwhile. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The consent dialog the launcher shows. */
    public static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no consent dialog");
        }
        return dialog;
    }

    /**
     * From the launcher: agree to the consent dialog when it shows, walk through the guide when it opens (a first run), and
     * open the home screen.
     */
    public static HomeActivity_ startToHome() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.tv_agree).performClick();
        }
        // a first run opens the guide once the init call has answered; a later run opens home after the launcher's delay
        try {
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 3000);
        } catch (AssertionError noGuide) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        }
        Intent next = shadowOf(splash).peekNextStartedActivity();
        if (next != null && GuideActivity_.class.getName().equals(next.getComponent().getClassName())) {
            Intent guideIntent = shadowOf(splash).getNextStartedActivityForResult().intent;
            GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class, guideIntent).setup().get();
            ViewPager pager = guide.findViewById(R.id.pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View lastPage = pager.getChildAt(pager.getChildCount() - 1);
            long now = SystemClock.uptimeMillis();
            lastPage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            if (!guide.isFinishing()) {
                throw new AssertionError("the guide's last page did not finish it");
            }
            shadowOf(splash).receiveResult(guideIntent, shadowOf(guide).getResultCode(), shadowOf(guide).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class, homeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The texts a screen shows, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done (network and decoding answer on other threads), at most ~20 s. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    public static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a text view under root shows text containing the given text. */
    public static boolean hasText(View root, String text) {
        return findText(root, text) != null;
    }

    /** Whether one of the list's rows (drawn through its adapter) shows the text. */
    public static boolean listHasText(ListView list, String text) {
        ListAdapter rows = rows(list);
        if (rows == null) return false;
        for (int i = 0; i < rows.getCount(); i++) {
            if (hasText(rows.getView(i, null, list), text)) return true;
        }
        return false;
    }

    /** The rows of a list without its header and footer views. */
    public static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int rowCount(ListView list) {
        ListAdapter rows = rows(list);
        return rows == null ? 0 : rows.getCount();
    }

    /** How many requests reached the stand-ins whose path ends so (and, if key given, with key=value). */
    public static int requests(String pathEnd, String key, String value) {
        int n = 0;
        for (Req r : StubServers.get().requests()) {
            if (r.path.endsWith(pathEnd) && (key == null || value.equals(r.p(key)))) n++;
        }
        return n;
    }

    /** A view inside one of the list's header views (headers are children only once laid out). */
    public static <T extends android.view.View> T headerView(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            T found = adapter.getView(i, null, list).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    public static <T extends android.view.View> T view(Fragment fragment, int id) {
        return fragment.getView() == null ? null : fragment.getView().findViewById(id);
    }

    /** GET of url (body null) or a form POST of body, with the cookies given (or none); the answer's text. */
    public static String http(String url, String body, String cookies) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (cookies != null) connection.setRequestProperty("Cookie", cookies);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the user in as the app keeps a signed-in user (a fresh token of the stand-in in the session). */
    public static Store.User login(String username) {
        Store store = StubServers.get().store;
        Store.User user;
        String token;
        synchronized (store) {
            user = store.userByName(username);
            token = store.newToken(user);
        }
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setUid(user.uid);
        session.setHash(token);
        session.setUsername(user.username);
        return user;
    }
}
