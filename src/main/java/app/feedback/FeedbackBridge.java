package app.feedback;

import com.alibaba.sdk.android.feedback.util.IWxCallback;

import java.util.Map;

/**
 * The feedback page's server side in the app: runs its service requests off the main thread.
 */
public class FeedbackBridge {

    /** Asks the service for the unread-reply count; the answer goes to the callback. */
    public void getUnreadCount(Map params, IWxCallback callback) {
        WvThreadPool.getInstance().execute(new UnreadCountRequest(this, params, callback));
    }
}
