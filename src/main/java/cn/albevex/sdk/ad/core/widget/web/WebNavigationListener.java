package cn.albevex.sdk.ad.core.widget.web;

import android.webkit.WebView;

public interface WebNavigationListener {

    void onPageFinished(WebView view, String url);

    /**
     * @return true when the url was handled outside the web view, which then does not load it
     */
    boolean shouldOverrideUrl(String url);
}
