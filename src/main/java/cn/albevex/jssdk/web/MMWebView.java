/*
 * Keeps its own inner clients installed on the X5 view and has them forward events to optional
 * clients supplied by the screen. Navigation asks the custom client first, and a link whose scheme
 * is not a web one then goes to the listener instead of loading. A file chooser request the custom
 * chrome client does not take starts a system picker, and the page's callback is held until
 * onActivityResult delivers the picked URIs.
 */
package cn.albevex.jssdk.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 web view of the H5 container. JavaScript is on from the start. The screen's own clients
 * (setCustomWebViewClient / setCustomWebWebChromeClient) see every event first; this view adds
 * the file chooser (answered through onActivityResult with mRequestCodeFilePicker), hands
 * downloads and links with a non-web scheme to the WebViewClientListener.
 */
public class MMWebView extends WebView {

    /**
     * Set through setWebViewClientListener; when none is set, non-web links are still blocked and
     * downloads are dropped.
     */
    public interface WebViewClientListener {
        /** A link the web view cannot open itself, such as another app's scheme. */
        void onExternalPageRequest(String url);

        void onDownloadRequested(String url, String userAgent, String contentDisposition,
                                 String mimetype, long contentLength);
    }

    /** The first page the screen opened; mmforce=back returns to it. */
    public String indexUrl;
    /**
     * The chooser is started with this code and onActivityResult answers only this code, so any
     * change must happen before a chooser opens.
     */
    public int mRequestCodeFilePicker = 51426;

    private WebViewClient customWebViewClient;
    private WebChromeClient customWebChromeClient;
    private Activity activity;
    private WebViewClientListener listener;
    /**
     * The page's pending chooser callback; at most one is kept, and it is cleared once answered.
     */
    private ValueCallback<Uri[]> fileUploadCallback;

    public MMWebView(Context context) {
        super(context);
        init();
    }

    public MMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MMWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A view made with a non-Activity context has no activity until setWebViewClientListener
        // supplies one, and until then the file chooser declines.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        getSettings().setJavaScriptEnabled(true);
        // The inner clients are installed through super, and screens pass their own through the
        // setCustom methods, so the forwarding stays in place.
        super.setWebViewClient(new InnerWebViewClient());
        super.setWebChromeClient(new InnerWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadRequested(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    public void setCustomWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    public void setCustomWebWebChromeClient(WebChromeClient client) {
        customWebChromeClient = client;
    }

    public void setWebViewClientListener(Activity activity, WebViewClientListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Gives the file chooser its answer; other request codes are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result with no pending callback is dropped, for example a repeat after the callback
        // was already answered.
        if (requestCode != mRequestCodeFilePicker || fileUploadCallback == null) {
            return;
        }
        Uri[] result = null;
        // Several picks come as ClipData and a single pick as the data URI; a cancel or missing
        // data answers null.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            if (clip != null) {
                result = new Uri[clip.getItemCount()];
                for (int i = 0; i < clip.getItemCount(); i++) {
                    result[i] = clip.getItemAt(i).getUri();
                }
            } else if (intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            }
        }
        fileUploadCallback.onReceiveValue(result);
        // Clearing the callback lets the page open the chooser again and prevents a second answer.
        fileUploadCallback = null;
    }

    private static boolean isWebScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        // A URL with no scheme counts as web, so relative or malformed links are left to the web
        // view.
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme) || "data".equalsIgnoreCase(scheme);
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (customWebViewClient != null) customWebViewClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (customWebViewClient != null) customWebViewClient.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The custom client may claim a URL first; for example, an unclaimed mailto: link goes
            // to onExternalPageRequest and is not loaded.
            if (customWebViewClient != null && customWebViewClient.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            if (url != null && !isWebScheme(url)) {
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (customWebViewClient != null) customWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (customWebViewClient != null) customWebViewClient.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (customWebViewClient != null) {
                customWebViewClient.onReceivedSslError(view, handler, error);
            } else {
                // Without a custom client, an SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        }
    }

    private class InnerWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (customWebChromeClient != null) customWebChromeClient.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            if (customWebChromeClient != null) customWebChromeClient.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            if (customWebChromeClient != null) customWebChromeClient.onHideCustomView();
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Without a custom client, returning false leaves the confirm to the web view's
            // default handling.
            return customWebChromeClient != null && customWebChromeClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (customWebChromeClient != null
                    && customWebChromeClient.onShowFileChooser(view, filePathCallback, fileChooserParams)) {
                return true;
            }
            // With no activity no picker can be started, so returning false hands the request back
            // to the web view.
            if (activity == null) {
                return false;
            }
            // An earlier chooser that is still waiting is answered with null first, so the page is
            // never left waiting on two callbacks.
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(null);
            }
            fileUploadCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
            intent.setType(types != null && types.length > 0 && types[0] != null && !types[0].isEmpty() ? types[0] : "*/*");
            // The result comes back through the activity's onActivityResult, which must pass it on
            // to this view's onActivityResult.
            activity.startActivityForResult(Intent.createChooser(intent, null), mRequestCodeFilePicker);
            return true;
        }
    }
}
