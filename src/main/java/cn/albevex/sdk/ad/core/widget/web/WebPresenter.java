/*
 * Builds and drives the ad landing page's WebView. create builds a FrameLayout that holds the
 * WebView and a 3dp progress bar. setContainer places it in the activity, load starts a page, and
 * the activity forwards pause, resume and back-key events. The WebViewClient toggles the progress
 * bar and an error overlay through the shared pageFailed flag, while the WebChromeClient sends
 * page file pickers to the inner FileChooser, whose results the activity must hand back. After
 * release the WebView is destroyed, so no other method may be used.
 */
package cn.albevex.sdk.ad.core.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.albevex.sdk.R;

/**
 * The ad landing page's web view: a WebView with a thin progress bar over it, put into a
 * container of the activity. It reports titles and navigation to the listeners, shows a "tap to
 * reload" page when the main page fails, and lets the page pick files through the chooser.
 */
public final class WebPresenter {

    private final Activity activity;
    private final FrameLayout root;
    private final WebView webView;
    private final ProgressBar progressBar;
    private final FileChooser chooser;
    /**
     * Created on the first main-frame error and reused after that; it stays null until then.
     */
    private View errorView;
    /**
     * A main-frame error sets this and the next page start clears it; onPageFinished reads it to
     * decide whether to hide the error view.
     */
    private boolean pageFailed;

    private WebTitleListener titleListener;
    private WebNavigationListener navigationListener;

    private WebPresenter(Activity activity) {
        this.activity = activity;
        root = new FrameLayout(activity);
        webView = new WebView(activity);
        // -1 is MATCH_PARENT, so the WebView fills the frame; the progress bar is added after it
        // and therefore draws on top.
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.progress_indicator);
        progressBar.setMax(100);
        // Converts 3dp to pixels, e.g. a density of 2.75 gives (int) 8.25 = 8 px.
        int barHeight = (int) (3 * activity.getResources().getDisplayMetrics().density);
        root.addView(progressBar, new FrameLayout.LayoutParams(-1, barHeight));
        chooser = new FileChooser();
        // Must run after the progress bar and chooser exist, because the clients installed there
        // use both.
        setupWebView();
    }

    public static WebPresenter create(Activity activity) {
        return new WebPresenter(activity);
    }

    public WebPresenter setContainer(ViewGroup container, ViewGroup.LayoutParams params) {
        container.addView(root, params);
        return this;
    }

    /**
     * Colours the progress bar.
     */
    public WebPresenter setToolbarColor(int color) {
        // setProgressTintList is available from API 21.
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
        return this;
    }

    public WebPresenter setTitleListener(WebTitleListener listener) {
        this.titleListener = listener;
        return this;
    }

    public WebPresenter setNavigationListener(WebNavigationListener listener) {
        this.navigationListener = listener;
        return this;
    }

    public WebPresenter load(String url) {
        webView.loadUrl(url);
        return this;
    }

    public FileChooser getChooser() {
        return chooser;
    }

    /**
     * Back goes back in the page history while there is one.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns false when there is no history or another key is pressed, leaving the activity
        // to handle the key, e.g. by closing.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }

    public void release() {
        // Any open file request gets null first, so the page is not left waiting on a callback
        // after the WebView is gone.
        chooser.cancel();
        // Detaches the frame so the destroyed WebView does not stay in the activity's view tree.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        webView.stopLoading();
        // Clears the clients before destroy so that a late callback cannot touch the progress bar,
        // error view or listeners.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a navigation listener, every URL loads inside the WebView itself.
                return navigationListener != null && navigationListener.shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resets on each navigation so that a past failure does not keep the error view up
                // after a retry.
                pageFailed = false;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // A failed main frame still finishes, and in that case the flag keeps the error
                // view showing.
                if (!pageFailed) {
                    hideError();
                }
                if (navigationListener != null) {
                    navigationListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors of sub-resources such as images or scripts are ignored; only a failed
                // main document shows the error view.
                if (request.isForMainFrame()) {
                    pageFailed = true;
                    showError();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onTitleChanged(title);
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                // Passes root only so the layout params resolve; false keeps the view unattached
                // so WebView can place it itself.
                return LayoutInflater.from(activity).inflate(R.layout.by_video_loading_progress, root, false);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returns false when no picker app exists, which tells WebView the request was not
                // handled.
                return chooser.open(filePathCallback, fileChooserParams.createIntent());
            }
        });
    }

    private void showError() {
        if (errorView == null) {
            // Added last to root, so it covers the WebView and the progress bar; a tap anywhere on
            // it reloads the current page.
            errorView = LayoutInflater.from(activity).inflate(R.layout.by_load_url_error, root, false);
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });
            root.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the files the user picks for a page's file input back to the page. The activity
     * passes its results on through onActivityResult.
     */
    public final class FileChooser {

        /**
         * Picks out this chooser's result among the activity's other activity results.
         */
        private static final int REQUEST_CODE = 0x1f1;
        private ValueCallback<Uri[]> pending;

        boolean open(ValueCallback<Uri[]> callback, Intent intent) {
            // An earlier unanswered callback gets null before the new one is kept, so at most one
            // callback is pending at a time.
            cancel();
            pending = callback;
            try {
                activity.startActivityForResult(intent, REQUEST_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                pending = null;
                return false;
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE || pending == null) {
                return;
            }
            // parseResult turns the picker's result into the Uri array the page expects, or null
            // when the user cancels; the callback is then dropped so it is answered exactly once.
            pending.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            pending = null;
        }

        void cancel() {
            if (pending != null) {
                pending.onReceiveValue(null);
                pending = null;
            }
        }
    }
}
