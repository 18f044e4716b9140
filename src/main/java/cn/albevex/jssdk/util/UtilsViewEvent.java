package cn.albevex.jssdk.util;

import android.os.SystemClock;

public class UtilsViewEvent {

    private static long lastClickTime;

    /** True when this click comes within 500 ms of the previous one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
