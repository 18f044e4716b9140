/*
 * Continues a password login once its parameters are signed. When both a key bean and data are
 * present, it builds a PassportRequest and hands the key to a PasswordPassportCallback that holds
 * this object, so the response can reach the activity and the username. Otherwise it dismisses the
 * activity's loading dialog and nothing is sent.
 */
package cn.albevex.cityquan.activity;

import callback.AesKeyCallback;

import app.request.RequestManager;
import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.util.RequestSigner;

class PasswordLoginCallback extends AesKeyCallback {
	final LoginActivity loginActivity;
	final String username;

	PasswordLoginCallback(LoginActivity loginActivity, String username) {
		this.loginActivity = loginActivity;
		this.username = username;
	}

	@Override public void onSigned(AesKeyBean keyBean, String data) {
		if (keyBean != null && data != null) {
			// The request is queued under the activity's volley tag, like its other login
			// requests.
			final String url = RequestSigner.buildSignedUrl("https://passport.service.example/appindex/index");
			final PassportRequest passportRequest = new PassportRequest<>(url, data, PassportReqBean.class,
					new PasswordPassportCallback(this, loginActivity, keyBean.getKey(), PassportUserInfoBean.class));
			RequestManager.getInstance(loginActivity).addToRequestQueue(passportRequest, loginActivity.getVolleyTag());
		} else {
			if (loginActivity.mLoadDialog.isShowing()) {
				loginActivity.mLoadDialog.dismiss();
			}
		}
	}
}
