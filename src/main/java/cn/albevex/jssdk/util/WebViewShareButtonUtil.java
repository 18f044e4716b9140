/*
 * Passes a share-platform request from the page to the listener. openSharePlatform stores a
 * non-empty JSON string and sends message 1. MyHandler, on the looper of the thread that built
 * this object, parses the string into Ext with Gson and calls the listener's openSharePlatform.
 */
package cn.albevex.jssdk.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.albevex.jssdk.bean.Ext;
import cn.albevex.jssdk.listener.BaseListener;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class WebViewShareButtonUtil {
    /**
     * 回调
     */
    private BaseListener baseListener;

    public WebViewShareButtonUtil() {

    }


    private MyHandler mHandler = new MyHandler(this);

    /**
     * Read by the handler when message 1 is handled, so only the latest string before that is
     * used.
     */
    private String openSharePlatformInfoString;

    private void resolveSharePlatform(String jsonString) {
        try {


            // Parse failures are printed and the listener is not called.
            Ext ext = new Gson().fromJson(jsonString, Ext.class);
            if (baseListener != null) {
                baseListener.openSharePlatform(ext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSharePlatform(String jsonString) {
            // Empty or null input is ignored and sends no message.
            if (!TextUtils.isEmpty(jsonString)) {
                openSharePlatformInfoString = jsonString;
                mHandler.sendEmptyMessage(1);
            }
    }


    /**
     * The weak reference lets this util be collected even while messages are queued.
     */
    private static class MyHandler extends Handler {
        WeakReference<WebViewShareButtonUtil> mActivity;

        MyHandler(WebViewShareButtonUtil activity) {
            mActivity = new WeakReference<WebViewShareButtonUtil>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                final WebViewShareButtonUtil activity = mActivity.get();
                switch (msg.what) {
                    case 1:

                        activity.resolveSharePlatform(activity.openSharePlatformInfoString);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBaseListener(BaseListener baseListener) {
        this.baseListener = baseListener;
    }


}
