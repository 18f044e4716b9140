/*
 * Accepts three tracking actions from web content: sendHit, sendHitBegin and sendHitEnd. Each one
 * only logs the name field of the JSON argument and then reports success, and nothing is sent or
 * stored. Other actions return false.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.xblink.jsbridge.WVApiPlugin;

import app.feedback.Logger;
import app.feedback.JsCallback;

import org.json.JSONObject;

public class WXTrack extends WVApiPlugin {

    private static final String TAG = "WXTrack";
    private static final String METHOD_SEND_HIT = "sendHit";
    private static final String METHOD_SEND_HIT_BEGIN = "sendHitBegin";
    private static final String METHOD_SEND_HIT_END = "sendHitEnd";

    @Override
    public boolean execute(String action, String params, JsCallback callback) {
        if (TextUtils.equals(METHOD_SEND_HIT, action)) {
            sendHit(callback, params);
            // True means the action was recognised, even if parsing fails later, because each
            // handler catches its own exceptions.
            return true;
        } else if (TextUtils.equals(METHOD_SEND_HIT_BEGIN, action)) {
            sendHitBegin(callback, params);
            return true;
        } else if (TextUtils.equals(METHOD_SEND_HIT_END, action)) {
            sendHitEnd(callback, params);
            return true;
        }
        return false;
    }

    private void sendHit(JsCallback callback, String params) {
        try {
            JSONObject json = new JSONObject(params);
            // The cast needs name to be a JSON string: a missing name makes get throw, and a
            // number fails the cast. Either way the exception is printed and the callback gets no
            // result.
            String name = (String) json.get("name");
            Logger.info(TAG,"sendHit:" + name);
            if(null != callback){
                callback.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHitBegin(JsCallback callback, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String name = (String) json.get("name");
            // The parsing and failure rules are the same as in sendHit; only the log label
            // differs.
            Logger.info(TAG,"sendHitBegin:" + name);
            if(null != callback){
                callback.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHitEnd(JsCallback callback, String params) {
        try {
            JSONObject json = new JSONObject(params);
            String name = (String) json.get("name");
            Logger.info(TAG,"sendHitEnd:" + name);
            if(null != callback){
                callback.success();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
