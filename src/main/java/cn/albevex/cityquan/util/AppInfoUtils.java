/*
 * Reads the app's own package info through PrivacyApiHookStub to report its version name, its
 * version code and whether a debug flag bit is set. Only the version name is cached, in a static
 * field; the code and the flag are looked up again on every call.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.albevex.hookapi.PrivacyApiHookStub;

public class AppInfoUtils {

    private static String cachedVersionName="";

    /**
     * 获取应用的版本名
     */
    public static String getVersionName(Context ctx) {
        if (ctx == null) {
            return "";
        }

        // The cache counts as unfilled while it is empty, so a lookup that failed or gave an empty
        // name is tried again on the next call.
        if (TextUtils.isEmpty(cachedVersionName)) {
            try {
                PackageInfo pi = PrivacyApiHookStub.getPackageInfo(ctx.getPackageManager(), ctx.getPackageName(), 0);
                cachedVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return cachedVersionName;
    }

    /**
     * 获取应用的版本号
     */
    public static int getVersionCode(Context ctx) {
        try {
            PackageInfo pi = PrivacyApiHookStub.getPackageInfo(ctx.getPackageManager(), ctx.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup gives 0 instead of an exception.
            return 0;
        }
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            String packageName = ctx.getPackageName();

            PackageInfo pinfo = PrivacyApiHookStub.getPackageInfo(ctx.getPackageManager(), packageName, PackageManager.GET_ACTIVITIES);
            if (pinfo != null) {
                final int DEBUG_FLAG = 2;
                // Tests bit value 2 of the application flags: for example, flags 6 gives 6 & 2 =
                // 2, so the result is true. Any exception leaves false.
                debuggable = (0 != (pinfo.applicationInfo.flags & DEBUG_FLAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }
}
