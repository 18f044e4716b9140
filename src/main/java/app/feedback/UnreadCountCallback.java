/*
 * Callback for the unread-count request: it parses the answer's first value as JSON and passes
 * whether the count is above zero, with the stored context, to FeedbackTitleBar.postToMainHandler.
 * Errors are only logged.
 */
package app.feedback;

import android.content.Context;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the unread-reply count from the feedback service's answer and shows or hides the title
 * bar's red point on the main thread.
 */
public class UnreadCountCallback implements IWxCallback {
    private static final String TAG = "UnreadCountCallback";
    public final Context context;

    public UnreadCountCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object... result) {
        if (result == null || result.length == 0 || result[0] == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(result[0].toString());
            JSONObject data = json.optJSONObject("data");
            // The count is read from a "data" object when there is one, else from the top level,
            // and is 0 when absent: {"data":{"count":3}} gives 3 and shows the point, while
            // {"count":0} hides it.
            int count = (data != null ? data : json).optInt("count");
            FeedbackTitleBar.postToMainHandler(count > 0, context);
        } catch (JSONException e) {
            Logger.error(TAG, "unread count answer: " + result[0], e);
        }
    }

    @Override
    public void onError(int code, String info) {
        Logger.warn(TAG, "unread count failed: " + code + " " + info);
    }
}
