/*
 * Handles the down action by hiding the soft keyboard for the feedback activity's window. It needs
 * the app context, which supplies the InputMethodManager, and it needs FeedbackAPI.activity. If
 * either one is null it returns false, as it does for other actions and for any exception.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.xblink.jsbridge.WVApiPlugin;

import app.feedback.ApiConfig;
import app.feedback.Logger;
import app.feedback.JsCallback;

public class WXKeyboard extends WVApiPlugin {

    private static final String TAG = "WXKeyboard";
    private static final String METHOD_DOWN = "down";

    @Override
    public boolean execute(String action, String params,
                           JsCallback callback) {

        if (ApiConfig.getContext() == null) {
            return false;
        }

        if (TextUtils.equals(METHOD_DOWN, action)) {
            try {
                InputMethodManager imm = (InputMethodManager) ApiConfig.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                Activity activity = FeedbackAPI.activity;
                if(activity == null){
                    Logger.debug(TAG,"Feedback activity has not initialized");
                    return false;
                }
                // The token comes from the activity's decor view, so the keyboard is hidden for
                // that whole window, and flag 0 adds no hide conditions; the callback is never
                // called.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                Logger.debug(TAG, "hideSoftInputFromWindow ok");
                return true;
            } catch (Exception e) {
                Logger.debug(TAG,e.getMessage());
                return false;
            }

        }
        return false;
    }
}
