/*
 * Wraps the Tencent QQ SDK for sharing links to QQ and Qzone and for QQ login. The constructor
 * creates the SDK instance. login and the share methods launch the SDK from the Activity given as
 * context and remember their listener on that Activity's decor view. The hosting Activity must
 * forward its onActivityResult to this helper, which fetches the remembered listener and passes it
 * to Tencent.onActivityResultData, so results reach QqShareListener or loginListener. A successful
 * login stores the token, the open id and an absolute expiry in AuthTokens before calling
 * LoginCallback.
 */
package cn.albevex.cityquan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import config.ApiPaths;
import app.prefs.AuthTokens;

import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.common.LoadDialog;

import com.lorvotia.activity.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ分享 & 授权登录封装类
 */
public class QqShareHelper {

    /**
     * QQ app id from ApiPaths, passed to Tencent.createInstance.
     */
    public static String appId = ApiPaths.qqAppId;
    private static String defaultImageUrl = ApiPaths.qqDefaultImageUrl;// QQ分享默认图片

    private Context context;
    public Tencent tencent;

    private AuthTokens tokenStore;

    /**
     * Shown after a share is launched, and dismissed on share success or on the next
     * onActivityResult.
     */
    private LoadDialog loadDialog;

    private class QqShareListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ShareTracker.postEvent34();
            ToastUtil.showTextToast("分享成功");
            // Only success dismisses the dialog here; on error or cancel it stays open until
            // onActivityResult.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }

        @Override
        public void onWarning(int code) {

        }

        @Override
        public void onError(UiError error) {
            ToastUtil.showTextToast("分享失败：" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
        }

        @Override
        public void onCancel() {
            ToastUtil.showTextToast("取消分享");
        }

    }

    private LoginCallback callback;

    public interface LoginCallback {
        void onLogin(JSONObject jsonObject);
    }

    public QqShareHelper(Context context) {
        this(context, null);
    }

    public QqShareHelper(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;

        tokenStore = AuthTokens.getInstance(context);

        loadDialog = new LoadDialog(context);

        // The package name plus ".provider" is passed to the SDK as its provider authority.
        String authority = context.getApplicationContext().getPackageName() + ".provider";

        tencent = Tencent.createInstance(appId, context.getApplicationContext(), authority);
        Tencent.setIsPermissionGranted(true);
    }

    public void login() {

        // Acts as a toggle: an invalid session starts login, and a valid one is logged out without
        // logging in. The context must be an Activity for the cast.
        if (!tencent.isSessionValid()) {
            bindListenerToActivity(context, loginListener);
            tencent.login((Activity) context, "all", loginListener);
        } else {
            tencent.logout(context);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (loadDialog.isShowing()) {
            loadDialog.dismiss();
        }

        // The dialog is dismissed before the null check, so it closes even without an SDK
        // instance. The listener is looked up on the context passed here, which must be the
        // Activity used for login or share.
        if (tencent == null) return;

        Tencent.onActivityResultData(requestCode, resultCode, data, getBoundListener(context));

    }

    IUiListener loginListener = new IUiListener() {
        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onComplete(Object response) {
            JSONObject jsonObject = (JSONObject) response;
            try {
                // A missing key or a non-numeric expires_in throws, and the empty catch below
                // drops the whole result with no callback.
                String openID = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                // 计算Token的失效时间
                long expiresTime = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
                // 设置openid与Token的过期时间
                tencent.setOpenId(openID);
                // expires_in is in seconds and becomes absolute epoch milliseconds: 7776000 s adds
                // 7,776,000,000 ms to now. The same string is saved in tokenStore.
                tencent.setAccessToken(accessToken, "" + expiresTime);

                tokenStore.setQqAccessToken(accessToken);
                tokenStore.setQqOpenId(openID);
                tokenStore.setQqExpiresIn("" + expiresTime);

                if (null != callback) {
                    callback.onLogin(jsonObject);
                }

                // The SDK session is ended right after the token is stored and passed on, so the
                // next login call starts a fresh login.
                tencent.logout(QqShareHelper.this.context);
            } catch (Exception e) {

            }

        }

        @Override
        public void onCancel() {
        }
    };

    public void shareToQQ(ShareContent sHBean) {
        Bundle params = new Bundle();
        // req_type 1 is the SDK's default share type, which uses title, summary, targetUrl and
        // imageUrl.
        params.putInt("req_type", 1);
        params.putString("title", sHBean.getTitle());
        params.putString("summary", sHBean.getContent());
        params.putString("targetUrl", sHBean.getURL());
        // A blank or null picture URL falls back to the configured default image.
        params.putString("imageUrl", !StringUtils.isBlankOrNull(sHBean.getPicUrl()) ? sHBean.getPicUrl() : defaultImageUrl);
        params.putString("appName", context.getApplicationInfo().name);
        QqShareListener listener = new QqShareListener();
        bindListenerToActivity(context, listener);
        tencent.shareToQQ((Activity) context, params, listener);
        // The dialog is shown after the SDK is launched, and its message is set once it is
        // showing.
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    public void shareToQzone(ShareContent sHBean) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", sHBean.getTitle());// 标题
        params.putString("summary", sHBean.getContent());// 摘要
        params.putString("targetUrl", sHBean.getURL());
        ArrayList<String> mArrayList = new ArrayList<>();
        if (!StringUtils.isBlankOrNull(sHBean.getPicUrl())) {
            mArrayList.add(sHBean.getPicUrl());
        } else {
            mArrayList.add(defaultImageUrl);
        }
        // Qzone takes the image as a list under the same key, and exactly one URL is put in it.
        params.putStringArrayList("imageUrl", mArrayList);
        QqShareListener listener = new QqShareListener();
        bindListenerToActivity(context, listener);
        tencent.shareToQzone((Activity) context, params, listener);
        loadDialog.show();
        loadDialog.setMessage("分享中..");
    }

    // 将回调以弱引用挂到 DecorView 上，供 onActivityResult 取回
    private void bindListenerToActivity(Context context, final IUiListener listener) {
        // Non-Activity contexts store nothing, so getBoundListener later returns null for them.
        if (!(context instanceof android.app.Activity)) {
            return;
        }
        Activity target = (Activity) context;

        View root = target.getWindow() == null ? null : target.getWindow().getDecorView();
        if (root != null) {
            WeakReference<IUiListener> ref = new WeakReference<>(listener);
            // Only a weak reference is kept, and each call replaces the previous tag. The last
            // bound listener is therefore the one returned, and only while something else still
            // references it.
            root.setTag(R.id.tag_qq_share, ref);
        }
    }

    private IUiListener getBoundListener(Context context) {
        boolean binded = context instanceof Activity;

        if (binded) {
            Activity target = (Activity) context;
            View root = target.getWindow() == null ? null : target.getWindow().getDecorView();
            if (root != null) {
                WeakReference<IUiListener> ref = (WeakReference<IUiListener>) root.getTag(R.id.tag_qq_share);
                if (ref != null) {
                    return ref.get();
                }
            }
        }
        // Returns null when the context is not an Activity, has no window or decor view, has
        // nothing bound, or its listener has been collected.
        return null;
    }
}
