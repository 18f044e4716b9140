package webclient;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.feedback.JsDialogConfirmListener;

/**
 * Shows the page's JavaScript alerts as dialogs; the page's call returns once OK is pressed.
 */
public class WebDialogHandler extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new JsDialogConfirmListener(this, result))
                .show();
        return true;
    }
}
