/*
 * Handles presentError from web content: it reads errorMsg and errorCode from the JSON argument
 * and asks the shared error manager to show them in the web view's context. Other actions return
 * false.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.xblink.jsbridge.WVApiPlugin;

import app.feedback.Logger;
import app.feedback.JsCallback;

import org.json.JSONObject;

public class WXErrorPage extends WVApiPlugin {

    private static final String TAG = "WXErrorPage";
    private static final String METHOD_PRESENT_ERROR = "presentError";

    @Override
    public boolean execute(String action, String params, JsCallback callback) {
        if (TextUtils.equals(METHOD_PRESENT_ERROR, action)) {
            Logger.debug(TAG,"FeedbackAPI presentError" + params);
            String errorMsg = "";
            int errorCode = ErrorCode.UNKNOWN_ERROR.getCode();
            // If parsing fails after errorMsg was read, the message is kept but the code falls
            // back to UNKNOWN_ERROR; neither path calls the callback.
            try {
                JSONObject json = new JSONObject(params);
                errorMsg = json.getString("errorMsg");
                errorCode = json.getInt("errorCode");
            } catch (Exception e) {
                errorCode = ErrorCode.UNKNOWN_ERROR.getCode();
            }
            FeedbackAPI.mErrorManager.showError(mWebView.context,errorMsg, ErrorCode.getErrorCode(errorCode));
            return true;
        }
        return false;
    }
}
