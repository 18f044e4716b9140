package cn.albevex.jssdk.util;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

/**
 * Loads into a page whichever web view the SDK was given: the platform WebView or the X5 one. Both
 * calls post to the view's thread, since bridge methods arrive on a background thread.
 */
public class WebUtil {

    /**
     * Runs a script in the page. Callers pass it with or without the "javascript:" prefix, e.g.
     * "cb({...})" and "javascript:cb({...})" run the same.
     */
    public static void load(final View webView, String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        loadUrl(webView, js.startsWith("javascript:") ? js : "javascript:" + js);
    }

    public static void loadUrl(final View webView, final String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView instanceof WebView) {
                    ((WebView) webView).loadUrl(url);
                } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
                    ((com.tencent.smtt.sdk.WebView) webView).loadUrl(url);
                }
            }
        });
    }
}
