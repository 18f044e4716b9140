package cn.albevex.cityquan.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebView whose chrome client also takes the file-chooser call of the WebViews before Android
 * 5.0 (openFileChooser) and hands it to openImageChooser. The WebView waits for exactly one answer
 * to such a chooser, so the view keeps the pending one and handleActivityResult gives it the
 * picked file (or nothing) when the host has not answered it already.
 */
public class KitkatCompatWebview extends WebView {

    /** Chrome client with the pre-5.0 file chooser routed to openImageChooser. */
    public static class CompatChromeClient extends WebChromeClient {
        private KitkatCompatWebview webView;

        void attach(KitkatCompatWebview webView) {
            this.webView = webView;
        }

        /** Called by the WebView (Android 4.1 to 4.4) for an &lt;input type="file"&gt;. */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            ValueCallback<Uri> once = uploadFile;
            if (webView != null) {
                once = webView.keepPendingUpload(uploadFile);
            }
            openImageChooser(once, acceptType, capture);
        }

        /**
         * Override to show a chooser; uploadFile takes the chosen Uri (null when cancelled) and
         * answers the page only once.
         */
        public void openImageChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        }
    }

    /** Passes on the first value only; later ones are dropped. */
    private static class OnceCallback implements ValueCallback<Uri> {
        private ValueCallback<Uri> target;

        OnceCallback(ValueCallback<Uri> target) {
            this.target = target;
        }

        boolean isAnswered() {
            return target == null;
        }

        @Override
        public void onReceiveValue(Uri value) {
            if (target != null) {
                ValueCallback<Uri> callback = target;
                target = null;
                callback.onReceiveValue(value);
            }
        }
    }

    private OnceCallback pendingUpload;

    public KitkatCompatWebview(Context context) {
        super(context);
    }

    public KitkatCompatWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KitkatCompatWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof CompatChromeClient) {
            ((CompatChromeClient) client).attach(this);
        }
        super.setWebChromeClient(client);
    }

    private ValueCallback<Uri> keepPendingUpload(ValueCallback<Uri> uploadFile) {
        if (pendingUpload != null) {
            // A chooser left unanswered is closed before the next one.
            pendingUpload.onReceiveValue(null);
        }
        pendingUpload = new OnceCallback(uploadFile);
        return pendingUpload;
    }

    /**
     * Answers a chooser still waiting after the host activity got its result: the picked Uri
     * when the result is OK, null otherwise.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingUpload == null) {
            return;
        }
        OnceCallback upload = pendingUpload;
        pendingUpload = null;
        if (!upload.isAnswered()) {
            Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
            upload.onReceiveValue(result);
        }
    }
}
