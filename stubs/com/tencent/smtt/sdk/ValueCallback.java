/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): receives a
 * value from an X5 WebView, such as the files picked for a page's file input.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
