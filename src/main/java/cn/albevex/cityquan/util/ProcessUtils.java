/*
 * Finds the current process's name by trying four sources in turn. They are
 * Application.getProcessName on API P and above, the /proc/<pid>/cmdline file, reflection into the
 * application context's internals, and finally the ActivityManager running-process list read via
 * PrivacyApiHookStub. The first non-empty answer is cached in sCurrentProcessName and returned on
 * later calls. Every source returns null instead of throwing, so a null or empty result is not
 * treated as cached and the whole chain runs again next time.
 */
package cn.albevex.cityquan.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.albevex.hookapi.PrivacyApiHookStub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ProcessUtils {

    /**
     * Holds the first non-empty name found. An empty or null value means "not yet resolved".
     */
    private static String sCurrentProcessName;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private ProcessUtils() {
    }

    /**
     * 获取当前进程名
     */
    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }
        // Each step overwrites the cache field, even with null, before the emptiness check decides
        // whether to try the next source.
        sCurrentProcessName = getCurrentProcessNameByApp();
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }

        sCurrentProcessName = getCurrentProcessNameByFile();
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }

        sCurrentProcessName = getCurrentProcessNameByReflect(context);
        if (!TextUtils.isEmpty(sCurrentProcessName)) {
            return sCurrentProcessName;
        }

        // The final source's answer is returned as is, so the method can return null when every
        // source fails.
        sCurrentProcessName = getCurrentProcessNameByAms(context);
        return sCurrentProcessName;
    }

    private static String getCurrentProcessNameByAms(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }

            // Returns null when the list is missing or empty, leaving the caller with no name.
            List<ActivityManager.RunningAppProcessInfo> runningApps = PrivacyApiHookStub.getRunningAppProcesses(am);
            if (runningApps == null || runningApps.isEmpty()) {
                return null;
            }

            // Matches the entry whose pid equals this process's pid. Entries with a null
            // processName are skipped instead of returned.
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid && null != procInfo.processName) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String getCurrentProcessNameByApp() {
        // Application.getProcessName exists only from API level P (28). Lower levels return null
        // so the caller moves on to the file source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    private static String getCurrentProcessNameByFile() {
        BufferedReader reader = null;
        try {
            // cmdline holds the process arguments separated by NUL characters. readLine reads up
            // to a newline and trim strips the NUL characters, which are below U+0020, leaving the
            // first argument as the name. An empty file makes readLine return null, and the
            // resulting NullPointerException is caught and yields null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            // The finally block still closes the reader after this return.
            return reader.readLine().trim();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Walks application context, then its mLoadedApk field, then its mActivityThread field, then
     * calls that object's getProcessName method. A missing member at any step throws, the
     * exception is caught, and the result is null.
     */
    private static String getCurrentProcessNameByReflect(Context context) {
        String processName = null;

        try {
            Context app = context.getApplicationContext();
            // getField finds only public fields, including inherited ones. A field that is not
            // public or does not exist throws NoSuchFieldException.
            Field loadedApkField = app.getClass().getField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(app);
            // getDeclaredField searches only the runtime class itself, not its superclasses, so
            // the field must be declared directly on the LoadedApk object's class.
            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);
            Method getProcessName = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String) getProcessName.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }
}
