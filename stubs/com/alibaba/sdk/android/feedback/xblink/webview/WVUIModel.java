/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the loading indicator of the feedback page's web view, laid over it in
 * XBHybridViewController. The method names are the minified ones the app's code calls.
 */
package com.alibaba.sdk.android.feedback.xblink.webview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WVUIModel {

    private final ViewGroup container;
    private View progressView;
    private int progress = 100;

    WVUIModel(ViewGroup container) {
        this.container = container;
    }

    /** Lays the view over the web view as the loading indicator, replacing any earlier one. */
    public void c(View view, ViewGroup.LayoutParams params) {
        if (progressView != null) {
            container.removeView(progressView);
        }
        progressView = view;
        if (view != null) {
            container.addView(view, params);
            g();
        }
    }

    /** Brings the indicator up to date: shown with the progress while a page loads, hidden once it has. */
    public void g() {
        if (progressView == null) {
            return;
        }
        if (progressView instanceof ProgressBar) {
            ((ProgressBar) progressView).setProgress(progress);
        }
        progressView.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    void setProgress(int newProgress) {
        progress = newProgress;
        g();
    }
}
