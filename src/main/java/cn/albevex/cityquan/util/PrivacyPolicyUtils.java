/*
 * Sends privacy-policy requests to the server through the shared RequestManager queue.
 * reportVersion reports an accepted policy version, and checkPrivacyAgreement asks whether the
 * user has agreed and calls back only on a positive answer. Both build a signed URL with
 * RequestParamUtils.buildSignedUrl, add the uid only when a UserSession with a non-empty uid
 * exists, and queue the request under reqTag. Errors are swallowed by the empty showErrorMsg and
 * showError overrides.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.text.TextUtils;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.PrivacyPolicyBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;

import java.util.HashMap;
import java.util.Map;

public class PrivacyPolicyUtils {

    /**
     * Called only when the server reports agreement; nothing is called for disagreement, a null
     * result or a failed request.
     */
    public interface PrivacyPolicyCallback {
        void onAgreed();
    }

    public static void reportVersion(final Context context, String version, Object reqTag) {
        final UserSession userSession = UserSession.getInstance(context);
        Map<String, String> params = new HashMap<>();
        if (null != userSession && !TextUtils.isEmpty(userSession.getUid())) {
            params.put("uid", userSession.getUid());
        }

        // The version is the only field sent besides the optional uid.
        params.put("version", version);
        JsonRequest<Object> request = new JsonRequest<>(context, RequestParamUtils.buildSignedUrl(UrlConstants.getAgreePrivacyUrl(), params), Object.class, new HttpCallback<Object>(context) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

            }

            @Override
            protected void showError(int errorNum, String errorMsg) {

            }

            @Override
            protected void handleCreditInfo(String url, Object result) {
                super.handleCreditInfo(url, result);

            }
        });
        // Beyond the base class handling in handleCreditInfo, the response is not used.
        RequestManager.getInstance(context).addToRequestQueue(request, reqTag);
    }
    /**
     * 检查用户是否同意协议
     */
    public static void checkPrivacyAgreement(final Context context, Object reqTag, final PrivacyPolicyCallback callback) {
        final UserSession userSession = UserSession.getInstance(context);
        Map<String, String> params = new HashMap<>();
        if (null != userSession && !TextUtils.isEmpty(userSession.getUid())) {
            params.put("uid", userSession.getUid());
        }

        JsonRequest<PrivacyPolicyBean> request = new JsonRequest<>(context, RequestParamUtils.buildSignedUrl(UrlConstants.getPrivacyPolicyUrl(), params), PrivacyPolicyBean.class, new HttpCallback<PrivacyPolicyBean>(context) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

            }

            @Override
            protected void showError(int errorNum, String errorMsg) {

            }

            @Override
            protected void handleCreditInfo(String url, PrivacyPolicyBean result) {
                super.handleCreditInfo(url, result);
                if (null == result) return;
                // Any non-zero is_agree counts as agreed, and a null callback is allowed.
                if (0 != result.getIs_agree()) {
                    if (null != callback) {
                        callback.onAgreed();
                    }
                }
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request, reqTag);
    }
}
