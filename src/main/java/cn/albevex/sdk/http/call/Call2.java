/*
 * Handle for one request: queue it with a callback, or cancel it.
 */
package cn.albevex.sdk.http.call;

public interface Call2 {
    void enqueue(Callback2 callback2);

    void cancel();
}
