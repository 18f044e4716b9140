package app.feedback;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

/**
 * One request to the feedback service: its URL and who hears the answer (null: execute returns
 * the body).
 */
public abstract class UrlRequest {

    public String url;
    public IWxCallback callback;

    public UrlRequest(IWxCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public abstract byte[] execute();
}
