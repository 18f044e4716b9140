/*
 * Static helpers that answer requests carried as JSON strings: each parses the string into an
 * AppInstallBean, checks the device, and either launches an app or reports back by running a named
 * JavaScript function in a view. Replies are posted to the view's message queue and loaded as a
 * javascript: URL, which works for the platform WebView and the com.tencent.smtt.sdk WebView
 * alike; any other view type gets no reply. Exceptions are caught, so a malformed message does
 * nothing.
 */
package cn.albevex.jssdk.util;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;

import cn.albevex.jssdk.bean.AppInstallBean;

import com.google.gson.Gson;

public class AppInstalledUtil {

    /**
     * Expects JSON whose packages field names the app, and launches it only when ApplicationUtil
     * reports it present.
     */
    public static void openinstalledApp(Context context, String packages) {
        try {
            if (packages != null) {
                AppInstallBean appInstallBean = new Gson().fromJson(packages, AppInstallBean.class);
                if (appInstallBean != null && !StringUtil.isNull(appInstallBean.packages)) {
                    if (ApplicationUtil.checkApkExist(context, appInstallBean.packages)) {
                        ApplicationUtil.LaunchForPackage(context, appInstallBean.packages);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same launch check as above, but takes the bare package name instead of a JSON message.
     */
    public static void openAppByPackage(Context context ,String packages) {
        try {
            if (!StringUtil.isNull(packages)) {
                if (ApplicationUtil.checkApkExist(context, packages)) {
                    ApplicationUtil.LaunchForPackage(context, packages);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void isInstalledApp(Context context, String packages, View webView) {
        try {
            if (packages != null) {
                AppInstallBean appInstallBean = new Gson().fromJson(packages, AppInstallBean.class);
                if (appInstallBean != null) {
                    String packageRes = appInstallBean.packages;
                    if (packageRes != null) {
                        boolean isInstalled = ApplicationUtil.checkApkExist(context, packageRes);
                        if (appInstallBean.jsmethod != null) {
                            // For jsmethod "onCheck" and an installed package this builds
                            // "onCheck(1)", or "onCheck(0)" when the package is absent.
                            String jsmethod = appInstallBean.jsmethod + "(" + (isInstalled ? 1 : 0) + ")";
                            // Posting moves the loadUrl call onto the view's UI thread, where
                            // WebView calls must run.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (webView instanceof WebView) {
                                        ((WebView) webView).loadUrl("javascript:" + jsmethod);
                                    }else if (webView instanceof com.tencent.smtt.sdk.WebView){
                                        ((com.tencent.smtt.sdk.WebView) webView).loadUrl("javascript:" + jsmethod);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void networkStatus(Context context, String message, View webView) {
        try {
            if (message != null) {
                AppInstallBean appInstallBean = new Gson().fromJson(message, AppInstallBean.class);
                if (appInstallBean != null) {
                    if (!StringUtil.isNull(appInstallBean.jsmethod)) {
                        String getData = NetworkManage.getCurrentNetworkType(context);
                        // The network type is wrapped in single quotes so the JavaScript function
                        // receives it as a string argument, for example "onNet('<type>')".
                        String jsmethod = appInstallBean.jsmethod + "('" + getData + "')";
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView instanceof WebView) {
                                    ((WebView) webView).loadUrl("javascript:" + jsmethod);
                                }else if (webView instanceof com.tencent.smtt.sdk.WebView){
                                    ((com.tencent.smtt.sdk.WebView) webView).loadUrl("javascript:" + jsmethod);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // In a Vibrator pattern the first value is the delay before starting, then vibration and
        // pause alternate in milliseconds: wait 100, buzz 400, pause 100, buzz 400; repeat index
        // -1 plays it once.
        long[] pattern = {100, 400, 100, 400};
        vibrator.vibrate(pattern, -1);
    }

}
