package app.feedback;

import android.content.Context;

/**
 * Shows the title bar's red point when there are unread replies, hides it otherwise.
 */
public class TitleBarRunnable implements Runnable {
    public final boolean hasUnread;
    public final Context context;

    public TitleBarRunnable(boolean hasUnread, Context context) {
        this.hasUnread = hasUnread;
        this.context = context;
    }

    @Override
    public void run() {
        if (hasUnread) {
            FeedbackTitleBar.showRedPointForActivity(context);
        } else {
            FeedbackTitleBar.hideRedPointForActivity(context);
        }
    }
}
