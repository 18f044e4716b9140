package app.feedback;

import android.view.View;

/**
 * The error view's refresh button: loads the feedback page again.
 */
public class RefreshClickListener implements View.OnClickListener {

    private final FeedbackWebFragment fragment;

    public RefreshClickListener(FeedbackWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.viewController != null) {
            fragment.loadFeedbackPage();
        }
    }
}
