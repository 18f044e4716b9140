/*
 * Links a WebView page to a share popup. `injectInto` exposes this object to the page's JavaScript
 * as "koala", `requestShareData` runs a script that makes the page call back into `share`, and
 * `share` turns the page's JSON into popup content. `setup` must run before any share reaches
 * `showShare`, because it supplies the default share data, the fallback image resource, the popup
 * and its anchor view. Any field the page leaves empty is filled from those defaults.
 */
package cn.albevex.cityquan.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.popup.SharePopup;
import cn.albevex.cityquan.bean.ShareContentWebpage;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

public class JsShareInterface {

    protected Share shareData;
    protected int imageRes;
    private SharePopup sharePopup;
    private View anchorView;

    public JsShareInterface() {
    }

    public void injectInto(WebView webView) {
        webView.addJavascriptInterface(this, "koala");
    }

    public void shareCurrent() {
        showShare(shareData);
    }

    /**
     * Hook for subclasses to rewrite the page's image URL; the base version returns it unchanged.
     * It runs before the empty check, so an empty result falls back to the default image.
     */
    protected String processImageUrl(String imgUrl) {
        return imgUrl;
    }

    protected void handleShareJson(String data) {
        Gson gson = new Gson();
        Share share = null;
        // Malformed JSON is only logged, and `share` stays null, so it is handled like no data at
        // all.
        try {
            share = gson.fromJson(data, Share.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A null result, from a parse failure or from input Gson reads as null, shares the
        // defaults from `setup` unchanged.
        if (share == null) {
            shareCurrent();
        } else {
            // Fields are filled one at a time: for example, JSON carrying only a title keeps that
            // title and takes the URL, description and image from `shareData`.
            if (TextUtils.isEmpty(share.mshareTitle)) {
                share.mshareTitle = shareData.mshareTitle;
            }
            if (TextUtils.isEmpty(share.mshareUrl)) {
                share.mshareUrl = shareData.mshareUrl;
            }
            if (TextUtils.isEmpty(share.mshareDesc)) {
                share.mshareDesc = shareData.mshareDesc;
            }
            share.mshareImage = processImageUrl(share.mshareImage);
            if (TextUtils.isEmpty(share.mshareImage)) {
                share.mshareImage = shareData.mshareImage;
            }
            showShare(share);
        }
    }

    // Asks the page for its share data; falls back to an empty result when the page has no Mama.getShare
    public void requestShareData(WebView webView) {
        // The script passes the page the name of the callback to invoke. If `Mama.getShare`
        // throws, for example when it is not defined, it calls `window.koala.share` with an empty
        // string, which `share` treats as no data.
        final String funcBody = "function(){\n" +
                "\ttry{\n" +
                "\t            Mama.getShare('window.koala.share')" +
                "\t}" +
                "catch (e){\n" +
                "\t\twindow.koala.share(\"\");\n" +
                "\t}\n" +
                "}";
        // Wrapping the script in an immediately invoked function and loading it as a `javascript:`
        // URL runs it inside the current page.
        webView.loadUrl("javascript:(" + funcBody + ")()");
    }

    public void setup(Share shareData, int imageRes, SharePopup sharePopup, View anchorView) {
        this.shareData = shareData;
        this.imageRes = imageRes;
        this.sharePopup = sharePopup;
        this.anchorView = anchorView;
    }

    protected void showShare(Share share) {
        ShareContentWebpage shareWebpage;
        // An image URL from the page takes priority; without one, the local resource `imageRes` is
        // used instead.
        if (TextUtils.isEmpty(share.mshareImage)) {
            shareWebpage = new ShareContentWebpage(share.mshareTitle, share.mshareDesc,
                    share.mshareUrl, imageRes);
        } else {
            shareWebpage = new ShareContentWebpage(share.mshareTitle, share.mshareDesc,
                    share.mshareUrl, share.mshareImage);
        }
        sharePopup.setShareContent(shareWebpage);
        sharePopup.setFocusable(true);
        sharePopup.show(anchorView);
        sharePopup.update();
    }

    @JavascriptInterface
    public void share(final String data) {
        // Methods exposed to JavaScript are called on a WebView background thread, so the work is
        // posted to the main looper, where the popup can be shown.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both an empty string and the text "undefined" count as no data and share the
                // defaults from `setup`.
                if (TextUtils.isEmpty(data) || "undefined".equals(data)) {
                    shareCurrent();
                } else {
                    handleShareJson(data);
                }
            }
        });
    }

    /**
     * Gson fills these fields by matching field names to the JSON keys, so renaming a field
     * changes which key the page must send.
     */
    public static class Share implements Serializable {
        public String mshareTitle;
        public String mshareUrl;
        public String mshareDesc;
        public String mshareImage;

        public Share() {
        }
    }
}
