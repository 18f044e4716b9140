/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the base of a JavaScript-bridge plugin (the app's xblink.jsbridge.api
 * plugins extend it). A plugin answers one call from the feedback page through the app's
 * JsCallback, and can reach the page's web view.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge;

import android.content.Context;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

import app.feedback.JsCallback;

public abstract class WVApiPlugin {

    protected Context mContext;
    protected XBHybridWebView mWebView;

    /** Binds the plugin to the page's web view before it is called. */
    public void initialize(Context context, XBHybridWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Runs the page's call of this plugin.
     *
     * @return false when the plugin has no such action
     */
    public abstract boolean execute(String action, String params, JsCallback callback);
}
