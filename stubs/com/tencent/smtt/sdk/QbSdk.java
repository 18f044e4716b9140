/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): the SDK
 * entry that would load the X5 core. No X5 core exists here, so initialisation keeps the settings
 * and reports at once that the system WebView is used (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    private static final Map<String, Object> tbsSettings = new HashMap<String, Object>();

    /** Told when core initialisation ends and whether the X5 core (true) or the system one is used. */
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        if (settings != null) {
            synchronized (tbsSettings) {
                tbsSettings.putAll(settings);
            }
        }
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
