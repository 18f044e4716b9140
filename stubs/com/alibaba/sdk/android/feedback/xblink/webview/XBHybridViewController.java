/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the view that holds the feedback page: its XBHybridWebView, the error
 * view the app gives it (hidden while a page loads) and the loading indicator of its WVUIModel.
 * The short method names are the minified ones the app's code calls.
 */
package com.alibaba.sdk.android.feedback.xblink.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.feedback.v0_2;

public class XBHybridViewController extends RelativeLayout {

    private final XBHybridWebView webView;
    private View errorView;
    private v0_2 params;

    public XBHybridViewController(Activity activity) {
        super(activity);
        webView = new XBHybridWebView(activity);
        webView.setWvUIModel(new WVUIModel(this));
        addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Keeps the screen's parameters (may be null). */
    public void b(v0_2 params) {
        this.params = params;
    }

    public XBHybridWebView getWebview() {
        return webView;
    }

    /** Lays the view over the page, hidden until the page cannot be shown. */
    public void setErrorView(View view) {
        if (errorView != null) {
            removeView(errorView);
        }
        errorView = view;
        if (view != null) {
            view.setVisibility(View.GONE);
            addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Loads the page: posts postData to url when given, else loads url. Hides the error view. */
    public void e(String url, byte[] postData) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (url == null) {
            return;
        }
        if (postData != null) {
            webView.postUrl(url, postData);
        } else {
            webView.loadUrl(url);
        }
    }

    /** Releases the page: stops it and destroys the web view. */
    public void a() {
        removeAllViews();
        webView.stopLoading();
        webView.destroy();
    }
}
