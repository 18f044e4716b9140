/*
 * Stand-in for the MMKV library (not served by any registry reachable here): a persistent key-value
 * store. The app only calls initialize(Context), so this class only sets up the store's root
 * directory under the app's files dir and reports it.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    private static String rootDir;

    private MMKV() {
    }

    /**
     * Creates the "mmkv" directory under the app's files dir (once per process) and returns its
     * absolute path.
     */
    public static synchronized String initialize(Context context) {
        if (rootDir == null) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "mmkv");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create MMKV root dir " + dir);
            }
            rootDir = dir.getAbsolutePath();
        }
        return rootDir;
    }
}
