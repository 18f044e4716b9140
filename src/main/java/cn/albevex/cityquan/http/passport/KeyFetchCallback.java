/*
 * Carries one register-code request from key signing to the network. Once the key thread has
 * signed the parameters, it posts them to the passport index endpoint with a RegisterCodeCallback.
 * That callback reads the listeners, activity, phone number, area code and tag kept here to report
 * the result or start the verify-code check.
 */
package cn.albevex.cityquan.http.passport;

import callback.AesKeyCallback;
import cn.albevex.cityquan.activity.BaseActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.RequestSigner;
import app.request.RequestManager;

class KeyFetchCallback extends AesKeyCallback {
    final PassportManager.RegisterCodeListener registerListener;
    final Object tag;
    final BaseActivity activity;
    final PassportManager.VerifyCodeResultListener verifyListener;
    final String areaCode;
    final String username;

    /**
     * The phone number is stored as username because checkVerifyNeeded sends it under the
     * "username" parameter.
     */
    KeyFetchCallback(PassportManager.RegisterCodeListener listener, BaseActivity activity, PassportManager.VerifyCodeResultListener listener2, String phoneNum, String areaCode, Object tag) {
        this.registerListener = listener;
        this.activity = activity;
        this.verifyListener = listener2;
        this.username = phoneNum;
        this.areaCode = areaCode;
        this.tag = tag;
    }

    @Override
    public void onSigned(AesKeyBean key, String signedParams) {
        // With no key or signed parameters, no request is sent and the register listener receives
        // null.
        if (key == null || signedParams == null) {
            if (registerListener != null) {
                registerListener.onRegisterCode(null);
            }
            return;
        }

        String url;
        url = RequestSigner.buildSignedUrl("https://passport.parenting.example/appindex/index");

        // The key string goes to the response callback together with this object, whose fields the
        // callback reads on failure.
        PassportRequest<PassportReqBean> request = new PassportRequest<PassportReqBean>(
                url, signedParams, PassportReqBean.class,
                new RegisterCodeCallback(this, activity, key.getKey(), RegisterCodeUpStreamBean.class));

        RequestManager.getInstance(MyApplication.getContext()).addToRequestQueue(request, tag);

    }
}
