/*
 * Handles the setToolBar call from web content. It reads the page title, the back-button and
 * right-button settings and the navbar style colors from the JSON argument, packs them as strings
 * into a ToolBarConfig, sends that to the web view and reports success. A parse failure reports an
 * error result carrying HY_PARAM_ERR instead, and other actions are left unhandled with false.
 */
package com.alibaba.sdk.android.feedback.xblink.jsbridge.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.xblink.jsbridge.WVApiPlugin;

import app.feedback.BridgeResult;
import app.feedback.Logger;
import app.feedback.JsCallback;

import toolbar.ToolBarConfig;

import org.json.JSONObject;

public class WVToolBarManager extends WVApiPlugin {

    private static final String TAG = "WVToolBarManager";
    private static final String METHOD_SET_TOOLBAR = "setToolBar";

    @Override
    public boolean execute(String action, String params,
                           JsCallback callback) {
        if (TextUtils.equals(METHOD_SET_TOOLBAR, action)) {
            Logger.debug(TAG,"FeedbackAPI setToolBar " + params);
            // Every setting starts as the empty string, so a key missing from the JSON reaches
            // ToolBarConfig as "" rather than null; each of the two flags becomes "true" or
            // "false" only when its key is present.
            String navbarTitle = "";
            String canGoBack = "";
            String backCallback = "";
            String haveRightNavButton = "";
            String rightButtonTitle = "";
            String rightButtonCallback = "";
            String textColor = "";
            String backgroundColor = "";

            try {
                JSONObject json = new JSONObject(params);
                // The colors are read only when navbar and its style object both exist; a navbar
                // or style value that is not a JSON object throws and ends in the error branch.
                if (json.has("navbar")) {
                    JSONObject navbar = json.getJSONObject("navbar");
                    if(navbar.has("style")){
                        JSONObject style = navbar.getJSONObject("style");
                        if(style.has("color")){
                            textColor = style.getString("color");
                        }
                        if(style.has("backgroundColor")){
                            backgroundColor = style.getString("backgroundColor");
                        }
                    }
                }
                if (json.has("pageTitle")) {
                    navbarTitle = json.getString("pageTitle");
                }
                if (json.has("canGoBack")) {
                    if (json.getBoolean("canGoBack")) {
                        canGoBack = "true";
                        // When a flag is true its related strings are required: getString throws
                        // if they are missing, so {"canGoBack":true} alone, or a right button
                        // without content or callback, reports HY_PARAM_ERR.
                        backCallback = json.getString("backCallback");
                    } else {
                        canGoBack = "false";
                    }
                }
                if (json.has("haveRightNavButton")) {
                    if (json.getBoolean("haveRightNavButton")) {
                        haveRightNavButton = "true";
                        rightButtonTitle = json.getString("rightButtonContent");
                        rightButtonCallback = json.getString("rightButtonCallback");
                    } else {
                        haveRightNavButton = "false";
                    }
                }

                ToolBarConfig config = new ToolBarConfig(navbarTitle, canGoBack, backCallback, haveRightNavButton, rightButtonTitle, rightButtonCallback, textColor, backgroundColor);
                mWebView.sendMessage(406,config);
                callback.success(new BridgeResult());
            } catch (Exception e) {
                Logger.error(TAG,"json parse error, the value is: " + params);
                BridgeResult errorResult = new BridgeResult();
                errorResult.setErrorMessage("HY_PARAM_ERR");
                callback.error(errorResult);
            }
            // True is returned for setToolBar whether parsing worked or not, because the outcome
            // goes back through the callback.
            return true;
        }
        return false;
    }
}
