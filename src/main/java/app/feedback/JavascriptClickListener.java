/*
 * Click listener that runs a fixed script in a web view by adding the javascript: scheme in front
 * and loading the result as a URL.
 */
package app.feedback;

import android.view.View;

import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

/**
 * 点击时在WebView中执行脚本
 *
 */
public class JavascriptClickListener implements View.OnClickListener {

    public final XBHybridWebView webView;
    public final String script;

    public JavascriptClickListener(XBHybridWebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }

    @Override
    public void onClick(View v) {
        // For example, a script of "go()" is loaded as "javascript:go()".
        String fullScript = "javascript:" + script;
        webView.loadUrl(fullScript);
    }
}
