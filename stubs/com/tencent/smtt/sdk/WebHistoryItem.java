/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): one entry
 * of an X5 WebView's history, read from the platform android.webkit.WebHistoryItem.
 */
package com.tencent.smtt.sdk;

public class WebHistoryItem {

    private final android.webkit.WebHistoryItem item;

    private WebHistoryItem(android.webkit.WebHistoryItem item) {
        this.item = item;
    }

    static WebHistoryItem wrap(android.webkit.WebHistoryItem item) {
        return item == null ? null : new WebHistoryItem(item);
    }

    public String getTitle() {
        return item.getTitle();
    }

    public String getUrl() {
        return item.getUrl();
    }
}
