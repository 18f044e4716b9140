/*
 * Phone-number registration screen: the user asks for an SMS code, then submits phone, code,
 * username and password. Getting a code may trigger a second verification dialog, after which the
 * code request is sent again with the dialog's result. Registering is a chain: the code is
 * checked, the account is created, the new user's profile is fetched and saved as the session, and
 * the activity returns RESULT_OK. A worker thread counts the code button down once per second
 * through timeCountHandler, and the send time and phone are kept in preferences so the countdown
 * resumes if the screen is reopened within allTime.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.UserBean;
import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.GeetestBean;
import cn.albevex.cityquan.http.passport.GtDialog;
import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.http.passport.RegisterCodeBean;
import cn.albevex.cityquan.http.passport.RegisterCodeUpStreamBean;
import cn.albevex.cityquan.http.passport.Result;
import cn.albevex.cityquan.http.passport.VerifyCodeBean;
import cn.albevex.cityquan.http.passport.VerifyCodeDialog;
import cn.albevex.cityquan.util.AgreementText;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.Md5Utils;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TextLinkUtils;
import cn.albevex.cityquan.util.TimeErrandUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;

import com.google.gson.Gson;
import com.lorvotia.activity.R;

import callback.AesKeyCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册页
 */
public class RegisterActivity extends SwipeActivity {

	/**
	 * Set by the VerifyCodeDialog confirm callback and cleared after a successful GtDialog check;
	 * passed on every requestRegisterCode call.
	 */
	private String geetestResult;
	/**
	 * Parsed from the JSON that GtDialog returns; sent along with later code requests.
	 */
	public GeetestBean geetestBean;
	EditText countryCodeInput;
	EditText phoneInput;
	Button getCodeButton;
	EditText smsCodeInput;
	EditText userNameInput;
	EditText passwordInput;
	TextView loginText;
	ImageView backIcon;
	Button registerButton;
	ImageView wxLoginIcon;
	ImageView qqLoginIcon;
	ImageView wbLoginIcon;
	CheckBox permissionCheckBox;//用户服务协议
	TextView agreementText;

	/**
	 * Countdown length in seconds, and also the window within which initViews resumes a countdown.
	 */
	private int allTime = 60;
	private String defaultLb = "获取验证码";
	/**
	 * Despite the name, this holds whole seconds left. It is volatile because the worker thread
	 * decrements it while the main-thread handler reads it.
	 */
	private volatile long allMillis = 0;
	/**
	 * Cleared in onDestroy so the countdown loop in timeRunnable stops.
	 */
	private volatile boolean sendStatus = true;
	private String cellphone;
	/**
	 * Default that is replaced by the area code in the server's reply to a code request.
	 */
	private String areaCode = "0086";
	private String smsCode;
	private String password;
	private String phone;
	private String userName;
	private PrivatePrefs sharedPrefs;
	/**
	 * Built by initViews and handed to every requestRegisterCode call, so it must exist before the
	 * first sendSmsCode.
	 */
	public PassportManager.VerifyCodeResultListener verifyCallback;

	/**
	 * 获取短信验证码按钮
	 */
	public void onGetCodeClick() {
		if (!permissionCheckBox.isChecked()) {
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
			return;
		}
		phone = phoneInput.getText().toString().trim();
		// Only emptiness is checked here; a non-empty value is sent as is and left for the server
		// to judge.
		if (!TextUtils.isEmpty(phone)) {
			sendSmsCode(false);
		} else {
			ToastUtil.showTextToast("输入手机号码格式错误");
		}

	}

	/**
	 * 注册
	 */
	public void onRegisterClick() {

		if (!permissionCheckBox.isChecked()) {
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
			return;
		}
		EventTracker.logEvent(this, "register");

		phone = phoneInput.getText().toString().trim();
		userName = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		smsCode = smsCodeInput.getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showTextToast("输入手机号码格式错误");
			return;
		}

		if (StringUtils.isBlankOrNull(smsCode)) {
			ToastUtil.showTextToast("手机验证码不能为空");
			return;
		}

		// 判断用户名是否是正确的
		if (StringUtils.isBlankOrNull(userName)) {
			ToastUtil.showTextToast("输入用户名格式错误");
			return;
		}

		// The password must be non-blank and contain no Chinese characters. It must also have at
		// least 6 characters after trimming, so "abc12" (5) is rejected and "abc123" passes.
		if (StringUtils.isBlankOrNull(password)
				|| StringUtils.containsChinese(password)
				|| password.length() < 6) {
			ToastUtil.showTextToast("输入密码格式错误");
			return;
		}

		// Checking the code comes first; submitRegister runs only from that check's success
		// callback.
		verifySmsCode();
	}

	/**
	 * 发送短信验证码
	 * @param doubleCheck 该参数为true，确认参数(geetestResult&geetestBean)之后的网络请求
	 */
	private void sendSmsCode(boolean doubleCheck) {
		// Disabled at once; timeCountHandler enables it again when the countdown reaches zero.
		getCodeButton.setEnabled(false);
		// The send time and phone are saved so initViews can resume the countdown and refill the
		// phone field after the screen is recreated.
		sharedPrefs.putLong("reg_code_time", PrivatePrefs.getTimeDelta(this));
		sharedPrefs.putString("reg_phone", phone);

		// On a first press a new counting thread starts. On a retry (doubleCheck true) allMillis
		// is only reset to allTime, and the thread from the first press, still looping while
		// allMillis > 0, keeps ticking.
		countDown(!doubleCheck);
		PassportManager.requestRegisterCode(this, new PassportManager.RegisterCodeListener() {
			@Override
			public void onRegisterCode(RegisterCodeUpStreamBean bean) {
				// A null reply leaves cellphone and areaCode unchanged. Otherwise areaCode takes
				// the server's value, which later verification dialogs and submitRegister send.
				if (bean != null){
					cellphone = bean.getCellphone();
					areaCode = bean.getArea_code();
					ToastUtil.showTextToast("验证码已发送成功");
				}
			}
		}, verifyCallback, "sendRegisterSmsVerifyCode", phone, areaCode, geetestResult, geetestBean, getVolleyTag());
	}

	public void initViews() {
		countryCodeInput.setEnabled(false);
		getCodeButton.setText(defaultLb);
		phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
		smsCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);

		// Example: a stored time of 100 and a current value of 130 give diff 30, so 30 seconds of
		// countdown remain. A stored 0 forces diff to allTime, and a diff ≤ 0 also skips the
		// resume.
		long last_send_code = sharedPrefs.getLong("reg_code_time");
		long now = PrivatePrefs.getTimeDelta(this);
		long diff = last_send_code == 0 ? allTime : now - last_send_code;
		if (diff < allTime && diff > 0) {
			allMillis = allTime - diff;
			new Thread(new timeRunnable()).start();
			String sPhone = sharedPrefs.getString("reg_phone");
			phoneInput.setText(sPhone);
		}

		initVerifyCallback();

		agreementText.setText(Html.fromHtml(AgreementText.agreementHtml));
		agreementText.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
		TextLinkUtils.makeLinksClickable(this, agreementText, "#ffffff", R.color.common, true);
	}

	private void initVerifyCallback() {
		verifyCallback = new PassportManager.VerifyCodeResultListener() {
			@Override
			public void onVerifyCode(VerifyCodeBean bean) {
				// Nothing happens unless need_verify is "true" (any case). Verify types other than
				// "1" and "2" are ignored.
				if (bean == null || ! "true".equalsIgnoreCase(bean.getNeed_verify())){
					return;
				}
				if ("1".equals(bean.getVerify_type())){
					new VerifyCodeDialog(RegisterActivity.this, this, new VerifyCodeDialog.VerifyCodeDialogListener() {

						@Override
						public void onConfirm(String geetestResult) {
							// The typed result is kept on the activity and the code request is
							// resent in retry mode.
							RegisterActivity.this.geetestResult = geetestResult;
							sendSmsCode(true);
						}

						@Override
						public void cancel() {
							// Cancelling only hides the loading dialog; the countdown already
							// running is left alone.
							if (mLoadDialog.isShowing()) {
								mLoadDialog.dismiss();
							}
						}
					}, phone, areaCode, bean);
				}else if ("2".equals(bean.getVerify_type())){
					showGeetestVerify(bean);
				}
			}
		};
	}

	private void submitRegister() {
		Map<String, Object> params = new HashMap<>();
		mLoadDialog.show();
		mLoadDialog.setMessage("请求中...");

		params.put("cellphone", phone);
		params.put("username", userName);
		// The password is sent as its MD5 hash, never in plain text.
		params.put("password", Md5Utils.md5(password));
		params.put("operation", "smsRegister");
		params.put("area_code", areaCode);
		params.put("sms_verify_code", smsCode);

		PassportManager.sendRequest(this, params, new AesKeyCallback(){
			@Override
			public void onSigned(AesKeyBean aesKeyBean, String key) {
				// sendRequest returns the key data through onSigned. If either part is missing,
				// the flow stops and the loader is hidden.
				if (aesKeyBean == null || key == null){
                    if (mLoadDialog.isShowing()) {
                        mLoadDialog.dismiss();
                    }
                    return;
                }
                String signedUrl = RequestSigner.buildSignedUrl("https://passport.example/appindex/index");
                // The reply is decoded with aesKeyBean's key. The success path keeps the loader
                // visible until onPassportLoginSuccess's profile request finishes.
                PassportRequest request = new PassportRequest<>(signedUrl, key, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(RegisterActivity.this, aesKeyBean.getKey(), PassportUserInfoBean.class){
                    @Override
                    public void onSuccess(String url, PassportUserInfoBean info) {
						if (info == null){
							return;
						}
						ToastUtil.showTextToast("注册成功");
						onPassportLoginSuccess(info);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mLoadDialog.isShowing()) {
                            mLoadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(String url, Result.ErrorMsg info) {
                        super.onFailure(url, info);
                        if (mLoadDialog.isShowing()) {
                            mLoadDialog.dismiss();
                        }
                    }
                });
                RequestManager.getInstance(RegisterActivity.this).addToRequestQueue(request, null);
			}
		});
	}

	private void onPassportLoginSuccess(PassportUserInfoBean info){
		Log.e("LoginActivity", "Passport登录成功，开始同步信息");
		// The raw passport JSON is stored in preferences and also parsed into UserSession before
		// the profile request, which uses the new uid and token.
		TimeErrandUtils.putPrefString(RegisterActivity.this, "passport_information", info.toJsonString());
		UserSession.getInstance(this).parsePassportInfo(info.toJsonString());

		Map<String, String> params = new HashMap<>();
		params.put("uid", info.uid);
		params.put("hash", info.app_auth_token);
		// friend_uid is set to the user's own uid, so the profile fetched is the new user's.
		params.put("friend_uid", info.uid);
		JsonRequest<UserBean> request = new JsonRequest<>(RegisterActivity.this,
				RequestParamUtils.buildSignedUrl(UrlConstants.getUserInfoUrl(), params),UserBean.class,
				new HttpCallback<UserBean>(RegisterActivity.this){
					@Override
					protected void showErrorMsg(String url, cn.albevex.cityquan.http.Result.ErrorMsg errorMsg) {
						super.showErrorMsg(url, errorMsg);
					}

					@Override
					protected void showError(int code, String msg) {
						super.showError(code, msg);
					}

					@Override
					public void onFinish() {
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
						super.onFinish();
					}

					@Override
					protected void handleCreditInfo(String url, UserBean bean) {
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
						if (bean != null) {
							UserInfoBean isv = new UserInfoBean();
							isv.setSex(info.sex);
							isv.setIs_rand(info.is_rand);
							isv.setHash(info.app_auth_token);
							isv.setUid(bean.getUser_id());
							isv.setUsername(bean.getUser_name());
							isv.setEmail(bean.getEmail());
							isv.setIcon(bean.getHead_image());
							isv.setProvince(bean.getReside_province());
							isv.setCity(bean.getReside_city());
							isv.setDist(bean.getReside_dist());
							isv.setCommunity(bean.getReside_community());
							isv.setMama_birth(bean.getMama_birth());
							isv.setCredits(bean.getCredits());
							isv.setCellphone(bean.getCellphone());

							EventTracker.logEvent(RegisterActivity.this, "register_success");

							finishRegister(isv);
						}
						super.handleCreditInfo(url, bean);
					}
				});
		RequestManager.getInstance(RegisterActivity.this).addToRequestQueue(request, getVolleyTag());

	}

	private void showGeetestVerify(final VerifyCodeBean verifyCodeBean){
		GtDialog gtDialog = new GtDialog(this, verifyCodeBean);
		gtDialog.setDebug(false);
		gtDialog.setListener(
				new GtDialog.GtVerifyListener() {
					@Override
					public void onResult(boolean result, VerifyCodeBean obj, String geetestResult) {
						if (result){
							try {
								Gson gson = new Gson();
								// The slider result replaces geetestBean and clears geetestResult,
								// so the retry carries only the bean.
								geetestBean = gson.fromJson(geetestResult, GeetestBean.class);
								RegisterActivity.this.geetestResult = null;
								// A resend happens only for these four error codes. It is posted
								// to timeCountHandler so sendSmsCode runs on the thread that
								// created the handler, where it touches views.
								if (obj.getErrCode() == 1022022 || obj.getErrCode() == 1022036
										|| obj.getErrCode() == 1022067 ||
										obj.getErrCode() == 1022068) {
									timeCountHandler.post(new Runnable() {
										@Override
										public void run() {
											sendSmsCode(true);
										}
									});
								}
							} catch (Exception e) {
								// A JSON parse failure is swallowed, and no resend follows.
								e.printStackTrace();
							}
						}
					}
				}
		);
		gtDialog.show();
	}

	private void verifySmsCode(){
		// The loader stays up through the check and, on success, through submitRegister, which
		// shows it again.
		if (!mLoadDialog.isShowing()) mLoadDialog.show();
		Map<String, Object> params = new HashMap<>();
		params.put("cellphone", phone);
		params.put("sms_verify_code", smsCode);
		params.put("operation", "checkRegisterSmsVerifyCode");
		PassportManager.sendRequest(this, params, new AesKeyCallback() {
			@Override
			public void onSigned(AesKeyBean aesKeyBean, String key) {
				if (aesKeyBean == null || key == null){
					if (mLoadDialog.isShowing()) {
						mLoadDialog.dismiss();
					}
					return;
				}
				String signedUrl = RequestSigner.buildSignedUrl("https://passport.example/appindex/index");
				PassportRequest request = new PassportRequest<>(signedUrl, key, PassportReqBean.class, new PassportCallback<RegisterCodeBean>(RegisterActivity.this,
						aesKeyBean.getKey(), RegisterCodeBean.class){
					@Override
					public void onSuccess(String url, RegisterCodeBean bean) {
						// A null reply ends the chain with the loader hidden. A non-null one moves
						// straight on to account creation.
						if (bean == null){
							if (mLoadDialog.isShowing()) {
								mLoadDialog.dismiss();
							}
							return;
						}
						submitRegister();

					}

					@Override
					public void onError(int code, String msg) {
						super.onError(code, msg);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}

					@Override
					public void onFailure(String url, Result.ErrorMsg info) {
						super.onFailure(url, info);
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}
				});
				RequestManager.getInstance(RegisterActivity.this).addToRequestQueue(request, getVolleyTag());
			}
		});
	}

	/**
	 * 登录成功后保存信息
	 */
	public void finishRegister(UserInfoBean user) {
		if (user == null) {
			ToastUtil.showTextToast("数据异常，请稍后再试");
			return;
		}else {
			// loginType "0" and an empty openId are fixed before the user is saved through
			// UserSession.
			user.setLoginType("0");
			user.setOpenId("");
			UserSession.save(this, user);
		}

		ShareTracker.postAllEvents();
		ShareTracker.postEvent30();
		ShareTracker.postEvent32();
		ToastUtil.showTextToast("您已注册成功");
		Intent i = new Intent();
		// The caller receives the saved user in the result intent.
		i.putExtra("user", user);
		setResult(RESULT_OK, i);
		finish();
	}

	public void onBackClick() {
		finish();
	}

	public void onLoginClick() {
		EventTracker.logEvent(this, "register_login");
		Intent i = new Intent(this, LoginActivity_.class);
		startActivity(i);
		// The activity finishes so going back from the login screen does not return here.
		finish();
	}

	/**
	 * 开线程自动计时
	 * 
	 */
	public class timeRunnable implements Runnable {

		@Override
		public void run() {
			// Each pass decrements allMillis under the activity lock, the same monitor countDown
			// uses, then asks the handler to redraw and sleeps one second. From 60 the first
			// redraw shows 59. The loop ends when the value reaches 0 or sendStatus is cleared.
			while (sendStatus && allMillis > 0) {
				try {
					Message message = new Message();
					message.what = 1;
					synchronized (RegisterActivity.this) {
						allMillis--;
					}
					timeCountHandler.sendMessage(message);
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 刷新获取验证码按钮的倒计时
	 */
	final Handler timeCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The handler reads allMillis when the message is handled, not when it was sent.
				// At 0 the button gets its default label and colour back and is enabled.
				if (allMillis <= 0) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(defaultLb);
					getCodeButton.setTextColor(getResources().getColor(R.color.common));
				} else {
					getCodeButton.setText("重新获取" + allMillis + "s");
					getCodeButton.setTextColor(getResources().getColor(R.color.grey2));
					getCodeButton.setEnabled(false);
				}
			}
			super.handleMessage(msg);
		}
	};

	private void countDown(boolean needAutocodeInput) {
		synchronized (this) {
			allMillis = allTime;
		}
		if(needAutocodeInput) new Thread(new timeRunnable()).start();
	}

	/**
	 * Holds the button weakly so pending messages do not keep it alive. Each message's what is the
	 * seconds left: while above 0 it shows that number and posts what - 1 one second later; at 0
	 * it restores the label and enables the button.
	 */
	private static class ButtonCountdownHandler extends Handler {

		private WeakReference<Button> buttonRef;
		
		public ButtonCountdownHandler(Button button) {
			buttonRef= new WeakReference<Button>(button);
		}
		
		@Override
		public void handleMessage(Message msg) {
			TextView button = buttonRef.get();
			if (button != null) {
				if (msg.what > 0) {
					button.setEnabled(false);
					button.setText(String.format("注册（%d）", msg.what));
					sendMessageDelayed(obtainMessage(msg.what - 1), 1000);
				} else {
					button.setEnabled(true);
					button.setText("注册");
				}
			}
			super.handleMessage(msg);
		}
		
	}
	
	private Handler countdownHandler = null;
	private void startCountdownTimer() {
		// Pending ticks from the previous handler are cleared so two countdowns never update the
		// button at once.
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		countdownHandler = new ButtonCountdownHandler(registerButton);
		// 5 is posted after one second while the button is disabled at once, so it shows 5 down to
		// 1 and is enabled about six seconds later.
		Message msg = countdownHandler.obtainMessage(5);
		countdownHandler.sendMessageDelayed(msg, 1000);
		registerButton.setEnabled(false);
	}
	
	
	
	private boolean pendingSmsSend = false;
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// When the flag is set, the kept smsCode is put back into its field and the register
		// button's countdown starts; the flag resets so this runs once.
		if (pendingSmsSend) {
			pendingSmsSend  = false;
			smsCodeInput.setText(smsCode);
			startCountdownTimer();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must exist before initViews runs, which happens later, from view binding,
		// after setContentView.
		sharedPrefs = PrivatePrefs.getInstance(this);
	}
	
	@Override 
	protected void onDestroy() {
		if (countdownHandler != null) {
			countdownHandler.removeCallbacksAndMessages(null);
		}
		// Queued messages and both countdowns are stopped so nothing updates views after
		// destruction.
		timeCountHandler.removeCallbacksAndMessages(null);
		sendStatus = false;
		super.onDestroy();
	}
}
