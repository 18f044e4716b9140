/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the answer to an asynchronous feedback-service request.
 */
package com.alibaba.sdk.android.feedback.util;

public interface IWxCallback {

    /** The service's answer; a request over HTTP passes the response body as one String. */
    void onSuccess(Object... result);

    /** code is the HTTP status (0 when no response came), info its reason text. */
    void onError(int code, String info);
}
