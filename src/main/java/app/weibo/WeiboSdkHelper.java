/*
 * Registers the Weibo SDK once per process and reports readiness through an SdkListener. Two
 * static flags track state. registering blocks overlapping registration attempts. initialized lets
 * later calls succeed at once without registering again. On failure both flags are reset, so the
 * next call retries registration.
 */
package app.weibo;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import config.ApiPaths;

public class WeiboSdkHelper {

    // SDK 是否初始化完毕
    private static boolean initialized;

    // SDK 是否正在初始化注册
    private static boolean registering;

    public static IWBAPI createApi(Activity activity) {
        return WBAPIFactory.createWBAPI(activity);
    }

    public static void initSdk(final Context context, final IWBAPI api, final SdkListener listener) {

        // 以免多次注册
        if (registering) {
            // A caller arriving here never has its listener called. Only the listener of the
            // registration already in progress hears the outcome.
            return;
        }

        if (initialized) {
            listener.onInitSuccess();
        } else {
            // Built only on the first successful path, from the app key, the redirect address and
            // the "all" scope.
            AuthInfo authInfo = new AuthInfo(context, ApiPaths.appKey, "http://sns.whalecloud.com/sina2/callback", "all");
            setRegistering(true);

            api.registerApp(context, authInfo, new SdkListener() {

                @Override
                public void onInitFailure(Exception e) {
                    setRegistering(false);
                    setInitialized(false);

                    listener.onInitFailure(e);
                }

                @Override
                public void onInitSuccess() {
                    setRegistering(false);
                    setInitialized(true);

                    listener.onInitSuccess();
                }
            });
        }
    }

    static void setInitialized(boolean initialized) {
        WeiboSdkHelper.initialized = initialized;
    }

    static void setRegistering(boolean registering) {
        WeiboSdkHelper.registering = registering;
    }
}
