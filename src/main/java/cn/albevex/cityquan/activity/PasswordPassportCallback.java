/*
 * Handles the passport response to a password login and writes back into LoginActivity through the
 * parent PasswordLoginCallback. A returned user goes to syncPassportUser tagged as a plain login;
 * a null user or a transport error shows the base handling and closes the loading dialog. A
 * failure clears both captcha answers, so any retry needs a new one, and then lets handleErrorMsg
 * decide whether to start a captcha check.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;

import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.http.passport.Result;
import cn.albevex.cityquan.util.StatisticsReporter;
import cn.albevex.cityquan.util.ToastUtil;

class PasswordPassportCallback extends PassportCallback<PassportUserInfoBean> {
	final PasswordLoginCallback parent;

	PasswordPassportCallback(PasswordLoginCallback parent, Context context, String key, Class<PassportUserInfoBean> clazz) {
		super(context, key, clazz);
		this.parent = parent;
	}

	@Override public void onError(int statusCode, String message) {
		super.onError(statusCode, message);
		if (parent.loginActivity.mLoadDialog.isShowing()) {
			parent.loginActivity.mLoadDialog.dismiss();
		}
	}

	@Override public void onFailure(String api, Result.ErrorMsg errorMsg) {
		super.onFailure(api, errorMsg);
		// Clearing these before handleErrorMsg stops a stale or rejected answer from being sent
		// again on the next attempt.
		parent.loginActivity.setVerifyCode(null);
		parent.loginActivity.geetestResult = null;
		if (parent.loginActivity.mLoadDialog.isShowing()) {
			parent.loginActivity.mLoadDialog.dismiss();
		}
		parent.loginActivity.handleErrorMsg(errorMsg, parent.username);
	}

	@Override public void onSuccess(String api, PassportUserInfoBean result) {
		if (result == null) {
			ToastUtil.showTextToast("Passport 获取用户数据失败。");
			if (parent.loginActivity.mLoadDialog.isShowing()) {
				parent.loginActivity.mLoadDialog.dismiss();
			}
			return;
		}
		parent.loginActivity.syncPassportUser(result, StatisticsReporter.loginAction);
	}
}
