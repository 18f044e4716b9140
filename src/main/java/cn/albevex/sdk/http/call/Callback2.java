/*
 * Receives a call's outcome; onFailure gets a Response2 with code -100.
 */
package cn.albevex.sdk.http.call;

import cn.albevex.sdk.http.Response2;

public interface Callback2 {

    void onResponse(Response2 response2);

    void onFailure(Response2 response2);
}
