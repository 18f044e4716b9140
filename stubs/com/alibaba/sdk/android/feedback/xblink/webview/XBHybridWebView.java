/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the web view of the feedback page, a platform android.webkit.WebView.
 * It reports loading progress to its WVUIModel and serves the page's file inputs: before it opens
 * the camera or the album it asks the app's permission interrupt (FeedbackAPI.setPermissionInterrupt),
 * then starts the chooser from its host fragment and hands the result back to the page. The short
 * method names are the minified ones the app's code calls.
 */
package com.alibaba.sdk.android.feedback.xblink.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import callback.PermissionCallback;

public class XBHybridWebView extends WebView {

    private static final String TAG = "XBHybridWebView";
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x3F1;

    /** The context the web view was made with (plugins reach the screen through it). */
    public Context context;

    private String appKey;
    private Fragment hostFragment;
    private WVUIModel uiModel;
    private ValueCallback<Uri[]> pendingFileCallback;

    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // the page's messages (such as 406, a toolbar config) are for the hosting screen's own
            // UI, which this stand-in's screen does not have
            Log.d(TAG, "page message " + msg.what + " not handled: " + msg.obj);
        }
    };

    public XBHybridWebView(Context context) {
        super(context);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new ChromeClient());
    }

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    void setWvUIModel(WVUIModel model) {
        uiModel = model;
    }

    /** Sets the fragment hosting this web view: file choosers are started from it. */
    public void c(Fragment fragment) {
        hostFragment = fragment;
    }

    /** Passes a message from a page plugin to the UI on the main thread. */
    public void sendMessage(int what, Object obj) {
        Message.obtain(messageHandler, what, obj).sendToTarget();
    }

    /** The host's onActivityResult: delivers the files picked for the page's file input. */
    public void f(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || pendingFileCallback == null) {
            return;
        }
        ValueCallback<Uri[]> callback = pendingFileCallback;
        pendingFileCallback = null;
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    /**
     * The host's onRequestPermissionsResult. This web view asks for no permission itself (the
     * app's permission interrupts do), so there is nothing waiting for the result.
     */
    public void h(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void askThenChoose(final Intent chooser, boolean capture) {
        String feature = capture ? "camera" : "album";
        String[] permissions = capture ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
        FeedbackAPI.PermissionInterrupt interrupt = FeedbackAPI.getPermissionInterrupt(feature);
        if (interrupt == null) {
            startChooser(chooser);
            return;
        }
        Context screen = hostFragment != null && hostFragment.getActivity() != null ? hostFragment.getActivity() : context;
        interrupt.interrupt(screen, TextUtils.join(",", permissions), permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                startChooser(chooser);
            }

            @Override
            public void onDenied() {
                cancelFileChooser();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void startChooser(Intent chooser) {
        try {
            if (hostFragment != null && hostFragment.isAdded()) {
                hostFragment.startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(chooser, FILE_CHOOSER_REQUEST_CODE);
            } else {
                cancelFileChooser();
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app picks files", e);
            cancelFileChooser();
        }
    }

    private void cancelFileChooser() {
        if (pendingFileCallback != null) {
            pendingFileCallback.onReceiveValue(null);
            pendingFileCallback = null;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (uiModel != null) {
                uiModel.setProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            cancelFileChooser();
            pendingFileCallback = filePathCallback;
            askThenChoose(fileChooserParams.createIntent(), fileChooserParams.isCaptureEnabled());
            return true;
        }
    }
}
