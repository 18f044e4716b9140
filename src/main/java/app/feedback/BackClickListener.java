package app.feedback;

import android.view.View;

/**
 * The title bar's back button: back in the page's history, else closes the feedback screen.
 */
public class BackClickListener implements View.OnClickListener {

    private final FeedbackWebFragment fragment;

    public BackClickListener(FeedbackWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.webView != null && fragment.webView.canGoBack()) {
            fragment.webView.goBack();
        } else if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
