/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): an SSL
 * error met while loading a page. Backed by the platform android.net.http.SslError.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    int getPrimaryError();

    String getUrl();
}
