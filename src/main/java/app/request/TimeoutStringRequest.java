/*
 * String request whose two constructors both set a 15 second timeout with no retries right after
 * the superclass is built, so every instance uses this policy instead of Volley's default.
 */
package app.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import network.BaseStringRequest;

public class TimeoutStringRequest extends BaseStringRequest {

    public TimeoutStringRequest(int method, String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        setDefaultRetryPolicy();
    }

    public TimeoutStringRequest(String url, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        setDefaultRetryPolicy();
    }
    
    private void setDefaultRetryPolicy() {
        // 15 秒超时, 不重试
        setRetryPolicy(new DefaultRetryPolicy(15*1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
