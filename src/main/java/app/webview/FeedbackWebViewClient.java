package app.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.feedback.BackButtonUpdater;

/**
 * The feedback page's web view client: once a page has loaded, the hosting fragment redraws its
 * back button.
 */
public class FeedbackWebViewClient extends WebViewClient {

    private final Activity activity;
    private Fragment fragment;

    public FeedbackWebViewClient(Activity activity) {
        this.activity = activity;
    }

    /** The fragment hosting the page. */
    public void a(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity != null && !activity.isFinishing() && fragment instanceof BackButtonUpdater && fragment.getView() != null) {
            ((BackButtonUpdater) fragment).updateBackButton();
        }
    }
}
