package cn.albevex.jssdk.util;

import android.text.TextUtils;
import android.view.View;

/**
 * Answers a bridge call: callData sends {"code":code} to the page's callback, callStatusData
 * {"code":0,"data":{"status":status}}. Code 0 means done, 2 an unknown function. Without a callback
 * name nothing is sent.
 */
public class SyncStateUtil {

    public static void callData(View webView, String callBack) {
        callData(webView, 0, callBack);
    }

    public static void callData(View webView, int code, String callBack) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        WebUtil.load(webView, callBack + "({\"code\":" + code + "})");
    }

    public static void callStatusData(View webView, int status, String callBack) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        WebUtil.load(webView, callBack + "({\"code\":0,\"data\":{\"status\":" + status + "}})");
    }
}
