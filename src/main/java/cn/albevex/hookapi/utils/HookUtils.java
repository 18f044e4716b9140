/*
 * Writes debug log lines under one shared tag, but only while the mutable debuggable flag is true;
 * printHook also looks up the current process name through the application context.
 */
package cn.albevex.hookapi.utils;

import android.util.Log;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.ProcessUtils;

public class HookUtils {
    public static final String TAG = "PrivacyHook";
    public static boolean debuggable = true;

    public static void print(String msg) {
        if (debuggable) {
            Log.i(TAG, msg);
        }
    }

    public static void printHook(String funName) {
        if (debuggable) {
            String currentProcessName = ProcessUtils.getCurrentProcessName(MyApplication.getContext());
            Log.w(TAG, String.format("Ma_Hook成功, %s , 进程id = %s", funName, currentProcessName));
        }
    }

}
