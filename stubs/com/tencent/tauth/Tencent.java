/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent; not served by any registry reachable
 * here): QQ sign-in and sharing. The SDK works by handing each request to the QQ app, which is not
 * here and whose protocol this stand-in does not speak; so every sign-in or share request is
 * answered the way it is when QQ is missing: the listener's onError with ERROR_QQ_NOT_INSTALLED.
 * The session (openid, access token, expiry) is kept in memory.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Tencent {

    /** Error code given to listeners when the request cannot be handed to QQ. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private static final String QQ_NOT_INSTALLED = "没有安装手机QQ";

    private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

    private static boolean permissionGranted;

    private final String appId;
    private final Context context;
    private final String authority;

    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context, String authority) {
        this.appId = appId;
        this.context = context;
        this.authority = authority;
    }

    /** One instance per app id; a later call with the same id returns the same instance. */
    public static synchronized Tencent createInstance(String appId, Context context, String authority) {
        Tencent tencent = instances.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId, context.getApplicationContext(), authority);
            instances.put(appId, tencent);
        }
        return tencent;
    }

    /** Records whether the user has agreed to the privacy terms that let the SDK run. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /** True while an openid and an access token are set and the expiry time has not passed. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)
                && System.currentTimeMillis() < expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Sets the access token and its expiry, given as an absolute time in milliseconds (as the app
     * computes it); an unreadable expiry leaves the session expired.
     */
    public void setAccessToken(String accessToken, String expiresTime) {
        this.accessToken = accessToken;
        try {
            this.expiresAt = Long.parseLong(expiresTime);
        } catch (NumberFormatException e) {
            this.expiresAt = 0;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        answerQqMissing(listener);
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerQqMissing(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerQqMissing(listener);
    }

    /**
     * Hands an activity result to the listener when it answers a request this SDK started. This
     * stand-in never starts an activity, so no result is its own: it returns false.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answerQqMissing(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, QQ_NOT_INSTALLED, null));
        }
    }
}
