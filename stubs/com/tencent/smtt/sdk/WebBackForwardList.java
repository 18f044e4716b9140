/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): a copy of
 * an X5 WebView's history, read from the platform android.webkit.WebBackForwardList.
 */
package com.tencent.smtt.sdk;

public class WebBackForwardList {

    private final android.webkit.WebBackForwardList list;

    WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    /** Null when the history is empty. */
    public WebHistoryItem getCurrentItem() {
        return WebHistoryItem.wrap(list.getCurrentItem());
    }

    public int getCurrentIndex() {
        return list.getCurrentIndex();
    }

    /** Null when index is outside the history. */
    public WebHistoryItem getItemAtIndex(int index) {
        return WebHistoryItem.wrap(list.getItemAtIndex(index));
    }
}
