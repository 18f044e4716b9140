/*
 * Screen that asks for an email address and triggers a password-reset mail in two requests.
 * onSendClicked checks the format of the trimmed address. sendResetEmail then shows the loading
 * dialog, disables the send button and asks PassportManager for a key and URL. onSigned sends the
 * actual reset request and passes the returned key to its callback. Every failure path re-enables
 * the button and closes the dialog; a non-null success result shows a toast and closes the screen.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import callback.AesKeyCallback;

import app.request.RequestManager;

import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.http.passport.Result;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends SwipeActivity {

	ImageView backButton;
	EditText emailInput;
	Button sendButton;

	public void onBackClicked() {
		finish();
	}

	public void onSendClicked() {
		String email = emailInput.getText().toString().trim();
		// An invalid address shows a toast and sends nothing, leaving the button enabled.
		if (!StringUtils.isValidEmail(email)) {
			ToastUtil.showTextToast("邮箱格式不正确");
			return;
		}
		sendResetEmail(email);
	}

	private void sendResetEmail(String email) {
		mLoadDialog.show();
		// Disabled for the whole exchange, so a second exchange cannot start while one is running.
		// Each exit path below enables it again, except success, which finishes the screen.
		sendButton.setEnabled(false);

		// Send request to fetch AES key
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("operation", "sendRetrievePasswordEmail");
		PassportManager.sendRequest(this, params, new AesKeyCallback() {
			@Override
			public void onSigned(AesKeyBean result, String url) {
				// Either value null stops the flow here; the dialog is closed and the button enabled again.
				if (result == null || url == null) {
					sendButton.setEnabled(true);
					// isShowing guards each dismiss, because several paths close the same dialog.
					if (mLoadDialog.isShowing()) {
						mLoadDialog.dismiss();
					}
					return;
				}

				// Send the reset password request
				String newUrl = RequestSigner.buildSignedUrl("https://account.example/appindex/index");
				PassportRequest<PassportReqBean> resetPasswordRequest = new PassportRequest<PassportReqBean>(newUrl, url, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(ResetPwdActivity.this, result.getKey(), PassportUserInfoBean.class) {
					@Override
					public void onError(int statusCode, String desc) {
						super.onError(statusCode, desc);
						sendButton.setEnabled(true);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String desc, Result.ErrorMsg errorMsg) {
						super.onFailure(desc, errorMsg);
						sendButton.setEnabled(true);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
						// The button is enabled again just above, so for this error number it
						// comes back carrying the resend label.
						if (-6 == errorMsg.getErrno()) {
							sendButton.setText("重新发送");
						}
					}

					@Override
					public void onSuccess(String msg, PassportUserInfoBean result) {
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
						// A null body counts as failure: the button is enabled again and the
						// screen stays open.
						if (result == null) {
							sendButton.setEnabled(true);
							return;
						}
						ToastUtil.showTextToast("邮件已发送");
						finish();
					}
				});
				RequestManager.getInstance(ResetPwdActivity.this).addToRequestQueue(resetPasswordRequest, null);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
