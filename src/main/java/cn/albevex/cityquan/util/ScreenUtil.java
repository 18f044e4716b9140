package cn.albevex.cityquan.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Screen metrics and dimension lookups, plus the check for a rooted device or an emulator.
 */
public class ScreenUtil {

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
            "/su/bin/su"
    };

    private ScreenUtil() {
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /** Screen height in pixels. */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /** Display density (pixels per dp). */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /** A dimension resource in whole pixels. */
    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** A dimension resource in whole pixels. */
    public static int getDimenSize(Context context, int dimenRes) {
        return getDimensionPixelSize(context, dimenRes);
    }

    /** A dimension resource in whole pixels. */
    public static int dimenToPx(Context context, int dimenRes) {
        return getDimensionPixelSize(context, dimenRes);
    }

    /** The screen width less a dimension resource (the margins), in pixels. */
    public static int getContentWidth(Context context, int dimenRes) {
        return getScreenWidth(context) - getDimensionPixelSize(context, dimenRes);
    }

    /** The content width (screen less the dimension) shared by count items, in pixels. */
    public static int getItemWidth(Context context, int dimenRes, float count) {
        return (int) (getContentWidth(context, dimenRes) / count);
    }

    /** The screen width less scale times a dimension resource (the margins), in pixels. */
    public static int getScaledDimen(Context context, int dimenRes, float scale) {
        return (int) (getScreenWidth(context) - getDimen(context, dimenRes) * scale);
    }

    /** A dimension resource in (fractional) pixels. */
    public static float getDimen(Context context, int dimenRes) {
        return context.getResources().getDimension(dimenRes);
    }

    /** The width of a wheel item spanning the screen (a one-wheel picker): the screen width, in pixels. */
    public static int getDisplayIndex(Context context) {
        return getScreenWidth(context);
    }

    /**
     * True when the app runs on a rooted device (an su binary or a test-keys build) or on an
     * emulator.
     */
    public static boolean isDangerousEnvironment() {
        return isRooted() || isEmulator();
    }

    private static boolean isRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || "google_sdk".equals(product)
                || product.startsWith("sdk")
                || product.contains("emulator")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu");
    }
}
