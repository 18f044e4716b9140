/*
 * Stand-in for UMeng analytics (com.umeng.analytics.MobclickAgent; UMeng's own repository is not
 * reachable here). Analytics is an outside service: events are counted in memory and logged, and
 * nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** How page views are collected. */
    public enum PageMode {
        AUTO,
        MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    private static final Map<String, Integer> eventCounts = new HashMap<String, Integer>();

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /** Counts the event under its id. */
    public static void onEvent(Context context, String eventId) {
        int count;
        synchronized (eventCounts) {
            Integer old = eventCounts.get(eventId);
            count = old == null ? 1 : old + 1;
            eventCounts.put(eventId, count);
        }
        Log.d(TAG, "onEvent " + eventId + " (" + count + ")");
    }
}
