/*
 * Stand-in for the Tencent X5 (TBS) web SDK (not served by any registry reachable here): decides
 * whether a load with an SSL error goes on. Backed by the platform android.webkit.SslErrorHandler.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
