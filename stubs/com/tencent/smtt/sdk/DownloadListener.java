/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): told when a
 * page link is a download rather than a page.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
