package com.lorvotia.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Small shared calls of the old screens. */
public class PublicMethod {

    /** The bytes at the address (an image), or null when they cannot be had. */
    public static byte[] getImageData(String url) {
        return url == null ? null : HttpConnManager.getBytes(url);
    }

    /** This app's version name as a number (0 when it is not one). */
    public static float getNowVersion(Context context) {
        try {
            return Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 0;
        }
    }
}
