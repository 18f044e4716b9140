/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): the answer
 * to a page's JavaScript dialog. Backed by the platform android.webkit.JsResult.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
