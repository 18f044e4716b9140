/*
 * Drives Weibo login for one Activity. login first makes sure the SDK is registered, then starts
 * authorization and passes a valid token to the AuthCallback. An invalid token, a cancellation or
 * an error only shows a toast. The Activity is held weakly, so each entry point does nothing once
 * it has been collected. The hosting Activity must forward its onActivityResult here so the SDK
 * can finish the authorization flow.
 */
package app.weibo;

import android.app.Activity;
import android.content.Intent;

import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;

import java.lang.ref.WeakReference;

public class WeiboAuth {

    public interface AuthCallback {
        void onComplete(Oauth2AccessToken token);
    }

    private final IWBAPI api;
    /**
     * Held weakly so this helper does not keep a finished Activity alive.
     */
    private final WeakReference<Activity> activityRef;

    public WeiboAuth(Activity activity) {
        api = WeiboSdkHelper.createApi(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    private void doAuthorize(Activity activity, AuthCallback callback) {
        api.authorize(activity, new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                // A null token and a token whose session is not valid are handled like an SDK
                // error.
                if (token != null && token.isSessionValid()) {
                    // With a null callback a valid token is dropped without any message.
                    if (callback != null) {
                        callback.onComplete(token);
                    }
                } else {
                    showMessage(R.string.weibo_login_error);
                }
            }

            @Override
            public void onCancel() {
                showMessage(R.string.auth_cancel);
            }

            @Override
            public void onError(UiError uiError) {
                showMessage(R.string.weibo_login_error);
            }

        });
    }

    private void showMessage(int resId) {
        Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        ToastUtil.showTextToast(activity.getString(resId));
    }

    public void login(AuthCallback callback) {
        final Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // The success branch may run at once if the SDK was already initialized, or later after
        // registration completes.
        WeiboSdkHelper.initSdk(activity, api, new SdkListener() {

            @Override
            public void onInitFailure(Exception e) {
                // 初始化失败
            }

            @Override
            public void onInitSuccess() {
                doAuthorize(activity, callback);
            }
        });
    }

    public boolean isWeiboAppInstalled() {
        return api.isWBAppInstalled();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // Without this forwarding the authorize listener above never receives the result.
        api.authorizeCallback(activity, requestCode, resultCode, data);
    }
}
