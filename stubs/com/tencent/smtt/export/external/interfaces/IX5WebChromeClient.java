/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): the
 * chrome-client interface whose CustomViewCallback the app keeps while a page shows a full-screen
 * view. Backed by the platform android.webkit.WebView (see com.tencent.smtt.sdk.WebView).
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Tells the page that its full-screen custom view has been closed. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
