/*
 * Static helpers for an Android app: showing and hiding the soft keyboard, checking network,
 * storage mount state and installed packages, converting dp to pixels, measuring screen and
 * status-bar sizes, and measuring or emptying the app's cache directory. The methods keep no state
 * and do not depend on each other, except for two chains. getCacheSize walks the cache tree
 * through getDirectorySize and formats the total with formatSize. clearCache goes through the
 * private deleteRecursively. Callers pass the Context or Activity a method needs, and several
 * methods cast or dereference it without a null check.
 */
package cn.albevex.cityquan.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.albevex.hookapi.PrivacyApiHookStub;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Android 工具类
 */
public class AndroidUtils {

    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored. With no focused view there is no window token to hide from,
        // so nothing happens.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        // SHOW_IMPLICIT marks the request as not coming from a direct user action, so the system
        // may decline it or hide the keyboard again on its own.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is reported as
        // not connected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * 清理缓存
     */
    public static void clearCache(Context context) {
        deleteRecursively(context.getCacheDir());
    }

    public static void hideKeyboardFromContext(Context context) {
        // The context must be an Activity; the cast throws ClassCastException for any other
        // Context.
        if (((Activity) context).getCurrentFocus() != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private static void deleteRecursively(File curFile) {
        if (curFile != null) {
            if (!curFile.exists()) {
                return;
            }

            // Only the contents of the directory are removed: each subdirectory is emptied by
            // recursion and then deleted, each file is deleted directly, and the directory passed
            // in stays. Delete results are not checked.
            if (curFile.isDirectory()) {
                File[] files = curFile.listFiles();
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    }
                    file.delete();
                }
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, which casts to 21.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取缓存大小
     */
    public static String getCacheSize(Context context) {
        File dir = context.getCacheDir();
        try {
            long size = getDirectorySize(dir);
            return formatSize(size) + "M";
        } catch (Exception e) {
            // If the walk throws, the error is only logged and the fixed string "0.00M" is
            // returned.
            e.printStackTrace();
        }
        return "0.00M";
    };

    public static long getDirectorySize(File f) throws Exception {
        long size = 0;
        // Recurses into subdirectories and sums plain file lengths in bytes; directory entries
        // themselves add nothing.
        File files[] = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            size += files[i].isDirectory() ? getDirectorySize(files[i]) : files[i].length();
        }
        return size;
    }

    /**
     * 格式化大小
     */
    public static String formatSize(long size) {
        // Bytes are divided by 1024 * 1024 and shown with two decimals, so 1572864 becomes "1.50".
        return new DecimalFormat("0.00").format((size + 0.0) / (1024 * 1024));
    }

    /**
     * 整数除法，向上取整
     */
    public static int divideRoundUp(int len, int base) {
        int count = 1;
        // A len of 0, or any len not above base, gives 1. For example, len 25 with base 10 has
        // remainder 5, so the result is 2 + 1 = 3; len 20 gives 2; len 7 gives 1.
        if (len == 0) {
            return 1;
        } else if (len > base) {
            // With base 0 and a positive len, the modulo throws ArithmeticException, which is
            // caught and logged, leaving count at 1.
            try {
                if (len % base != 0) {
                    count = (len / base) + 1;
                } else {
                    count = len / base;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;

    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        Class<?> cls;
        int sbar_id;
        try {
            // The resource id is read by reflection from the platform's internal dimen class; any
            // failure there is logged and the height stays 0.
            cls = Class.forName("com.android.internal.R$dimen");
            Object obj = cls.newInstance();
            sbar_id = Integer.parseInt(cls.getField("status_bar_height").get(obj).toString());
            height = context.getResources().getDimensionPixelSize(sbar_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;

    }


    /**
     * 得到内容宽度
     */
    public static int getContentWidth(Activity activity, float dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Example: a screen 1080 px wide with dp 16 at density 3.0 subtracts 48, giving 1032.
        int contentW = width - dpToPx(activity, dp);
        return contentW;
    }

    /**
     * 判断是否安装了某些App <br>
     * 不是用于判断APP是否运行
     *
     * @param targetPackage 应用包名
     */
    public static boolean isAppInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        // The list comes through PrivacyApiHookStub with flags 0. A null list leaves the name list
        // empty, so the result is false. Only exact package-name matches count.
        List<ApplicationInfo> installedPackages = PrivacyApiHookStub.getInstalledApplications(pm, 0);
        List<String> names = new ArrayList<String>();
        if (null != installedPackages) {
            for (int i = 0; i < installedPackages.size(); i++) {
                names.add(installedPackages.get(i).packageName);
            }
        }
        return names.contains(targetPackage);
    }

    /**
     * 判断sd卡是否已插入
     */
    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 为指定输入框设置焦点并弹起软键盘
     */
    public static void focusAndShowKeyboard(EditText editText) {
        // The view is made focusable and given focus before showSoftInput, because the input
        // method is shown for the focused view. Flags 0 makes a plain show request.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        final InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
