/*
 * Passes a page's close request to a Handler owned by the screen, and registers itself on either a
 * platform or an X5 web view.
 */
package cn.albevex.jssdk.inteface;

import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Lets the page close its screen: window.CloseJavaScriptInterface.close() sends message 0 to the
 * screen's handler, which closes it.
 */
public class CloseJavaScriptInterface {

    private final Handler handler;

    public CloseJavaScriptInterface(Handler handler) {
        this.handler = handler;
    }

    /**
     * A view of any other type is left as is, so that page gets no close object.
     */
    public void add(View webView) {
        if (webView instanceof WebView) {
            ((WebView) webView).addJavascriptInterface(this, "CloseJavaScriptInterface");
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).addJavascriptInterface(this, "CloseJavaScriptInterface");
        }
    }

    @JavascriptInterface
    public void close() {
        // The call arrives on a bridge thread, so it only sends a message and the handler's thread
        // does the closing.
        handler.sendEmptyMessage(0);
    }
}
