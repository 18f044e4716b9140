/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK's entry (com.alibaba.sdk.android.feedback; not
 * served by any registry reachable here). It keeps what the app sets, opens the feedback screen
 * (CustomHybirdActivity hosting the app's FeedbackWebFragment on the feedback service's page,
 * ApiConfig.getBaseUrl()), asks the service for the unread-reply count through the app's
 * HttpGetRequest (both with the app key, the app's user info and this device's feedback id, a
 * random id kept in the preferences "feedback_sdk"), shows errors through the app's
 * ErrorPageNavigator, and lets the screen ask the app's permission interrupts before it opens the
 * camera or the album.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.alibaba.sdk.android.feedback.v0_2;
import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.feedback.ApiConfig;
import app.feedback.ErrorPageNavigator;
import app.feedback.HttpGetRequest;
import app.feedback.WvThreadPool;
import callback.PermissionCallback;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";

    /** The feedback screen while it is open, else null. */
    public static Activity activity;

    public static final ErrorManager mErrorManager = new ErrorManager();

    private static Application application;
    private static String appKey;
    private static String appSecret;
    private static JSONObject appExtInfo;
    private static final Map<String, PermissionInterrupt> permissionInterrupts = new HashMap<String, PermissionInterrupt>();

    /**
     * Lets the app decide, before the feedback screen uses a device feature ("camera", "album"),
     * whether it may: the app answers through the callback.
     */
    public interface PermissionInterrupt {
        void interrupt(Context context, String authsString, String[] bungleAuths, PermissionCallback callback);
    }

    /** Shows an error the feedback page reports. */
    public static class ErrorManager {
        private final ErrorPageNavigator navigator = new ErrorPageNavigator();

        /** Hands the error to the registered error listeners, or opens the error page when there are none. */
        public void showError(Context context, String message, ErrorCode code) {
            navigator.report(context, message, code);
        }
    }

    private FeedbackAPI() {
    }

    public static void init(Application app, String key, String secret) {
        application = app;
        appKey = key;
        appSecret = secret;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /** Extra information about the app user, sent along with the feedback. */
    public static void setAppExtInfo(JSONObject extInfo) {
        appExtInfo = extInfo;
    }

    public static void setPermissionInterrupt(String feature, PermissionInterrupt interrupt) {
        synchronized (permissionInterrupts) {
            permissionInterrupts.put(feature, interrupt);
        }
    }

    /** The interrupt set for the feature, or null. */
    public static PermissionInterrupt getPermissionInterrupt(String feature) {
        synchronized (permissionInterrupts) {
            return permissionInterrupts.get(feature);
        }
    }

    /** Opens the feedback screen; does nothing before init. */
    public static void openFeedbackActivity() {
        if (application == null) {
            Log.e(TAG, "openFeedbackActivity before init");
            return;
        }
        v0_2 params = new v0_2();
        if (appExtInfo != null) {
            params.putString(CustomHybirdActivity.PARAM_APP_EXT_INFO, appExtInfo.toString());
        }
        Intent intent = new Intent(application, CustomHybirdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CustomHybirdActivity.EXTRA_URL, HttpGetRequest.buildSignedUrl(ApiConfig.getBaseUrl(), identity()));
        intent.putExtra(CustomHybirdActivity.EXTRA_APPKEY, appKey);
        intent.putExtra(CustomHybirdActivity.EXTRA_PARAMS, params);
        application.startActivity(intent);
    }

    /**
     * Asks the feedback service, on a worker thread, how many replies the user has not read; the
     * callback gets the response body, or the HTTP error.
     */
    public static void getFeedbackUnreadCount(final IWxCallback callback) {
        final Map<String, String> params = identity();
        WvThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new HttpGetRequest(params, callback, ApiConfig.getBaseUrl() + "/getUnreadCount.do").execute();
            }
        });
    }

    /** Who asks the service: the app key, the app's user info and this device's feedback id. */
    private static Map<String, String> identity() {
        SharedPreferences prefs = application.getSharedPreferences("feedback_sdk", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appKey", appKey);
        if (appExtInfo != null) {
            params.put("appExtInfo", URLEncoder.encode(appExtInfo.toString(), StandardCharsets.UTF_8));
        }
        params.put("deviceId", deviceId);
        return params;
    }
}
