package cn.albevex.cityquan;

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
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorvotia.activity.R;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.albevex.cityquan.activity.GuideActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.SplashActivity;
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
}
