package app.feedback;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

/**
 * What the feedback screen is configured with: the feedback service, the app's secret and the
 * title bar's sizes (0 keeps the layout's).
 */
public class ApiConfig {

    private static final String BASE_URL = "http://feedback.city.example/feedback";

    private static int titleTextSize;
    private static int titleBarHeight;

    /** The feedback service: its page, and its calls under this path. */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getAppSecret() {
        return FeedbackAPI.getAppSecret();
    }

    /** The feedback screen while it is open, else null. */
    public static Context getContext() {
        return FeedbackAPI.activity;
    }

    /** Text size (sp) of the title button; 0 when not set. */
    public static int getTitleTextSize() {
        return titleTextSize;
    }

    /** Height (px) of the title bar; 0 when not set. */
    public static int getTitleBarHeight() {
        return titleBarHeight;
    }
}
