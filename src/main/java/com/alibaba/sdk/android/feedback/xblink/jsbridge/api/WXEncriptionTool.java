/*
 * Offers HMAC-SHA1 signing to web content. A sign call takes the data field of the JSON argument;
 * getSign signs it with the app secret through hamcsha1, and byte2hex turns the digest into
 * lower-case hex for the callback. A gs call returns the app secret itself in the data field, and
 * unknown actions return false.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.xblink.jsbridge.WVApiPlugin;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.feedback.ApiConfig;
import app.feedback.BridgeResult;
import app.feedback.Logger;
import app.feedback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEncriptionTool extends WVApiPlugin {

    private static final String TAG = "WXEncriptionTool";
    private static final String METHOD_SIGN = "sign";
    private static final String METHOD_GS = "gs";

    public static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp = "";
        // A null array yields the empty string; each byte is masked to 0 to 255 and padded to two
        // digits, so 0x0F gives "0f" and -1 gives "ff".
        for (int n = 0; b != null && n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0XFF);
            if (stmp.length() == 1)
                hs.append('0');
            hs.append(stmp);
        }
        return hs.toString().toLowerCase();
    }

    public static String getSign(String data) {
        // Null or empty data returns null, while a missing secret returns the empty string, so
        // callers see two different results.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        Logger.debug(TAG,"FeedbackAPI sign before:" + data);
        String sign = "";
        String key = ApiConfig.getAppSecret();
        if (TextUtils.isEmpty(key)) {
            Logger.error(TAG,"FeedbackAPI appsecret is null");
        } else {
            // Calling getBytes with no charset encodes both strings with the platform default
            // charset.
            sign = hamcsha1(data.getBytes(), key.getBytes());
        }
        Logger.debug(TAG,"FeedbackAPI sign after:" + sign);
        return sign;
    }

    public static String hamcsha1(byte[] data, byte[] key) {
        SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
        Mac mac = null;
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            byte[] rawHmac = mac.doFinal(data);
            return byte2hex(rawHmac);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure is printed and ends in null, which getSign then returns as the sign.
        return null;
    }

    @Override
    public boolean execute(String action, String params,
                           JsCallback callback) {
        if (TextUtils.equals(METHOD_SIGN, action)) {
            getSignValue(callback, params);
            return true;
        } else if (TextUtils.equals(METHOD_GS, action)) {
            gs(callback);
            return true;
        }
        return false;
    }

    public void getSignValue(final JsCallback callback, String params) {
        BridgeResult successResult = new BridgeResult();
        try {
            JSONObject json = new JSONObject(params);
            String data = json.getString("data");
            String signData = getSign(data);
            successResult.putString("data", signData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.success(successResult);
    }

    public void gs(final JsCallback callback) {
        BridgeResult successResult = new BridgeResult();
        successResult.putString("data", ApiConfig.getAppSecret());
        callback.success(successResult);
    }
}
