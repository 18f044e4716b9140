/*
 * Runs the login screen. A password login and the QQ, WeChat and Weibo logins each end in a
 * passport request, and the user it returns goes through syncPassportUser and then onLoginSuccess.
 * Each third-party path first gets a token from its SDK. PassportManager.sendRequest then returns
 * a key bean and a data string: the data becomes the body of a PassportRequest, and the key goes
 * to the response callback. Some password failures ask the server whether a captcha is needed; the
 * answer is kept in verifyCode or geetestResult, and loginWithPassword is called again. Each
 * third-party path sets loginType and openId before onLoginSuccess copies them into the saved
 * user, and mLoadDialog is shown when a request starts and dismissed by the response handlers.
 */
package cn.albevex.cityquan.activity;

import callback.AesKeyCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.popup.EventMessage;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import app.weibo.UserInfoApi;
import app.weibo.WeiboApiBase;
import app.weibo.WeiboAuth;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AgreementBean;
import cn.albevex.cityquan.bean.RegisterGotoBean;
import cn.albevex.cityquan.bean.UserBean;
import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.GeetestBean;
import cn.albevex.cityquan.http.passport.GtDialog;
import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.Result;
import cn.albevex.cityquan.http.passport.VerifyCodeBean;
import cn.albevex.cityquan.http.passport.VerifyCodeDialog;
import cn.albevex.cityquan.util.AgreementText;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.Md5Utils;
import cn.albevex.cityquan.util.NetworkUtils;
import cn.albevex.cityquan.util.PrivacyPolicyUtils;
import cn.albevex.cityquan.util.QqShareHelper;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StatisticsReporter;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TextLinkUtils;
import cn.albevex.cityquan.util.TimeErrandUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.WeChatShare;
import cn.albevex.cityquan.util.sina.bean.WeiboUser;
import cn.albevex.jssdk.bean.WebLoginMethodBean;

import com.google.gson.Gson;
import com.lorvotia.activity.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import dialog.DialogManager;
import config.ApiPaths;
import sign.DimenUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends SwipeActivity {

	/**
	 * Injected by AndroidAnnotations, which matches each field name to a view id.
	 */
	@ViewById
	EditText username, passwordInput;

	@ViewById
	ImageView qqIcon, weiboIcon, wechatIcon;

	@ViewById
	Button loginButton;

	@ViewById
	TextView registerText, forgotPasswordText;
	@ViewById
	ImageView hired_text;
	@ViewById
	LinearLayout qqLayout, weiboLayout, wechatLayout,llLoginPindaoThird;

	@ViewById
	TextView agreement_text;
	@ViewById
	CheckBox checkbox_read;
	/**
	 * The QQ and Weibo tokens are kept so that a register fallback in onFailure can resend the
	 * same credentials.
	 */
	private String wechatOpenId, wechatUnionId;
	private String qqAccessToken, qqOpenId;
	private String weiboOpenId, weiboAccessToken;
	/**
	 * Created lazily in startWeiboLogin and also fed activity results, which the SDK needs to
	 * finish authorization.
	 */
	private WeiboAuth mWbAntiFraudHandler;
	private QqShareHelper qqLoginHelper;
	private int loginType; // 登录类型, 0-普通登录 1-QQ 2-微信 3-微博
	/**
	 * Holds the WeChat unionid, or "" for QQ and Weibo. A password login leaves loginType and
	 * openId as they are, which is 0 and null if no third-party attempt ran first.
	 */
	private String openId;
	/**
	 * The last trimmed username from onLoginClick; captcha retries log in again with it.
	 */
	String username_txt;
	/**
	 * The text captcha answer. loginWithPassword prefers it over geetestResult, and
	 * PasswordPassportCallback clears both after a failure.
	 */
	private String verifyCode;
	/**
	 * Created in initView; the Geetest listener posts its login retry through it.
	 */
	public Handler handler;
	public GeetestBean geetestResult;
	/**
	 * Built by initVerifyCallback in initView, so it is null until initView has run.
	 */
	public PassportManager.VerifyCodeResultListener verifyCallback;
	private PrivatePrefs prefs;
	private String privacyVersion;
	/**
	 * Read from the IS_NEED_RESTART extra and used by navigateAfterLogin to choose between
	 * restarting the app and just finishing.
	 */
	private boolean needRestart;

	/**
	 * Launches LoginActivity_ with the restart flag that onCreate reads back with a default of
	 * false.
	 */
	public static void start(Context context, Boolean isNeedRestart) {
		Intent intent = new Intent(context, LoginActivity_.class);
		intent.putExtra("IS_NEED_RESTART", isNeedRestart);
		context.startActivity(intent);
	}

	/**
	 * 登录
	 * @param context 获取上文
	 */
	public static void invoke(Context context) {
		start(context, false);
	}

	/**
	 * Read from the intent in onCreate and returned unchanged in the result intent, so the caller
	 * can resume the web login it started.
	 */
	private WebLoginMethodBean webLoginMethod;

	/**
	 * Asks for the registration mode first so that registerText has a fresh value. It then adjusts
	 * the third-party row and builds the handler and the captcha callback that a password login
	 * may need later.
	 */
	public void initView() {
		fetchRegisterGoto();
		// When the flag is off, the third-party container is hidden, and the QQ and Weibo layouts
		// get weight 1.8 inside a weight sum of 3.
		if(!MyApplication.enabled){
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mParams.weight = 1.8f;
			wechatLayout.setWeightSum(3);
			llLoginPindaoThird.setVisibility(View.GONE);
			qqLayout.setLayoutParams(mParams);
			weiboLayout.setLayoutParams(mParams);
		}
		// Both must exist before a password login fails into the captcha flow, which posts on
		// handler and passes verifyCallback.
		handler  = new Handler();
		initVerifyCallback();
		agreement_text.setText(Html.fromHtml(AgreementText.agreementHtml));
		agreement_text.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
		// Makes the links in the agreement text clickable, with a transparent highlight so that
		// tapping a link leaves no colored box.
		TextLinkUtils.makeLinksClickable(this,agreement_text,"#ffffff",R.color.common,true);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that the window is secure from its first frame; Android
		// then blocks screenshots and screen capture of it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		// This dialog is shared with PasswordLoginCallback and PasswordPassportCallback through
		// package access.
		mLoadDialog = new LoadDialog(this);
		// Registered so that onEvent can close the screen; onDestroy unregisters it to avoid a
		// leaked subscriber.
		EventBus.getDefault().register(this);
		if (getIntent().hasExtra("args_web_login")) {
			webLoginMethod = (WebLoginMethodBean) getIntent().getSerializableExtra("args_web_login");
		}
		needRestart = getIntent().getBooleanExtra("IS_NEED_RESTART", false);
		showDangerEnvTip();
		prefs = PrivatePrefs.getInstance(this);
		privacyVersion = prefs.getString("privacy_policy_version");
		// The policy is fetched only when no version is stored yet; later changes are picked up by
		// fetchAgreement when it runs.
		if (TextUtils.isEmpty(privacyVersion)) {
			fetchAgreement();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus finds this handler by its name and parameter type. Only type 20 closes the screen;
	 * other types are ignored.
	 */
	public void onEvent(EventMessage event) {
		if (event.type == 20) {
			finish();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        // The stored version is reported only while no newer policy is waiting to be shown.
        // fetchAgreement sets that flag when the server version differs from the stored one.
        if(!prefs.getBoolean("privacy_policy_need_show")){
            PrivacyPolicyUtils.reportVersion(getApplicationContext(), prefs.getString("privacy_policy_version"), getVolleyTag());
        }
    }
	@Click
	public void forgotPasswordText() {
		EventTracker.logEvent(this, "login_Forgot_password");
		startActivity(new Intent(this, ChangePasswordActivity_.class));
	}
	@Click
	public void registerText() {
		EventTracker.logEvent(this, "login");
		// A reg_goto of "1" (case ignored), saved by fetchRegisterGoto, opens web registration at
		// a URL with sign parameters added. Any other value, including an unset one, opens the
		// native RegisterActivity_ with request 100.
		if("1".equalsIgnoreCase(PrivatePrefs.getInstance(this).getString("reg_goto"))) {
			Map<String, Object> map = new HashMap<>();
			map.put("color", ApiPaths.THEME_COLOR);
			RequestParamUtils.addSignParams(map, DimenUtils.generateKey(15), 18);
			WebViewActivity.invoke(this, NetworkUtils.appendQueryParams(UrlConstants.REGISTER_STEP1_URL, map),
					"用户注册", WebViewActivity.TYPE_WEB_REG);
		} else {
			// If registration returns RESULT_OK, onActivityResult finishes this screen as well.
			startActivityForResult(new Intent(this, RegisterActivity_.class), 100);
		}
	}

	/**
	 * Nothing is sent unless the agreement box is checked. The username must not be empty after
	 * trimming, and the trimmed password must have at least 6 characters: "  abc12 " trims to 5
	 * and is rejected.
	 */
	public void onLoginClick() {
		if (checkbox_read.isChecked()) {
			username_txt = username.getText().toString().trim();
			if (StringUtils.isEmptyText(username_txt)) {
				ToastUtil.showTextToast("用户名不能为空");
				return;
			}
			if (StringUtils.isEmptyText(passwordInput.getText().toString()
					.trim())
					|| passwordInput.getText().toString().trim().length() < 6) {
				ToastUtil.showTextToast("密码格式错误");
				return;
			}
			loginWithPassword(username_txt, passwordInput.getText().toString()
					.trim());
		}
		else{
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
		}
	}


	/**
	 * 普通账号登录成功，不跳转完善资料页
	 */
	public void onLoginSuccessSimple(UserInfoBean userinfo){
			onLoginSuccess(userinfo, false);
	}

	/**
	 * A null user only shows a toast, and nothing is saved. Otherwise the session is stored with
	 * loginType as a string (WeChat gives "2"), the result intent is set, and the screen either
	 * opens the profile-completion page or moves on.
	 */
	public void onLoginSuccess(UserInfoBean userinfo,boolean isNeedImprove) {
		if(userinfo==null){
			ToastUtil.showTextToast("数据异常，请稍后再试");
			return ;
		}
		EventTracker.logEvent(this, "login_success" );
		userinfo.setLoginType(loginType + "");
		userinfo.setOpenId(openId);
		UserSession.save(this, userinfo);
		ShareTracker.postAllEvents();
		ShareTracker.postEvent30();
		ShareTracker.postEvent32();
		ToastUtil.showTextToast("登录成功");

		Intent data = new Intent();
		data.putExtra("user", userinfo);
		data.putExtra("args_web_login", webLoginMethod);
		// RESULT_OK is set before ImproveUserActivity_ may open, so the caller gets the user even
		// if that page is left without finishing.
		setResult(RESULT_OK, data);
		// Only third-party and register-fallback logins pass true. Even then the extra page opens
		// only when is_rand is "1", and its request 110 leads to navigateAfterLogin whatever
		// result it returns.
		if (isNeedImprove&&"1".equalsIgnoreCase(userinfo.getIs_rand())) {
			startActivityForResult(new Intent(this, ImproveUserActivity_.class), 110);
		} else {
			navigateAfterLogin();
		}
	}

	public void closeActivity() {
		finish();
	}

	public void onQqLoginClick() {
		if(checkbox_read.isChecked()) {
			EventTracker.logEvent(this, "login_QQ");
			if (qqLoginHelper == null) {
				qqLoginHelper = new QqShareHelper(this, qqLoginCallback);
			}
			qqLoginHelper.login();
		}
		else{
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
		}
	}

	/**
	 * Called with the QQ SDK's JSON once QQ authorization succeeds; it logs in to the passport
	 * service with the QQ openid and token.
	 */
	private QqShareHelper.LoginCallback qqLoginCallback = new QqShareHelper.LoginCallback() {

		@Override
		public void onLogin(JSONObject json) {
			String openid = null;
			// If "openid" is missing, the exception is only printed, qqOpenId becomes null and the
			// old qqAccessToken stays; the request still goes out.
			try {
				openid = json.getString("openid");
				qqAccessToken = json.getString("access_token");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			qqOpenId = openid;
			loginType = 1;
			// QQ logins store an empty openId, unlike WeChat, which stores the unionid.
			openId = "";
			if (!mLoadDialog.isShowing()) {
				mLoadDialog.show();
				mLoadDialog.setMessage("登录中...");
			}

			Map<String, Object> params = new HashMap<>();
			params.put("openid", qqOpenId);
			params.put("access_token", qqAccessToken);
			params.put("operation", "qqLogin");
			PassportManager.sendRequest(LoginActivity.this, params, new AesKeyCallback() {
				@Override public void onSigned(AesKeyBean keyBean, String data) {
					// A null key or null data means no request is made, so the loading dialog is
					// closed here.
					if (keyBean != null && data != null) {
						final String kk = keyBean.getKey();
						final String url = RequestSigner.buildSignedUrl("https://passport.service.example/appindex/index");
						PassportRequest passportRequest =
								new PassportRequest<>(url, data, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(LoginActivity.this, kk, PassportUserInfoBean.class) {
									@Override public void onError(int errorCode, String errorMsg) {
										super.onError(errorCode, errorMsg);
										if (mLoadDialog.isShowing()) {
											mLoadDialog.dismiss();
										}
									}

									@Override public void onFailure(String api, Result.ErrorMsg errorMsg) {
										super.onFailure(api, errorMsg);
										if (mLoadDialog.isShowing()) {
											mLoadDialog.dismiss();
										}
										// For errno -30 the same openid and token are sent to the
										// QQ register endpoint with bb_type "1". If that succeeds,
										// onLoginSuccess runs with the profile-completion check.
										if (-30 == errorMsg.getErrno()) {
											Map<String, Object> map = new HashMap<>();
											map.put("openid", qqOpenId);
											map.put("access_token",qqAccessToken);
											map.put("bb_type", "1");
											requestLogin(UrlConstants.QQ_REGISTER_URL, map);
										}
									}

									@Override public void onSuccess(String api, PassportUserInfoBean bean) {
										if (bean == null) {
											ToastUtil.showTextToast("Passport 获取用户数据失败。");
											if (mLoadDialog.isShowing()) {
												mLoadDialog.dismiss();
											}
											return;
										}
										// The QQ tag makes syncPassportUser report a QQ login and
										// call onLoginSuccess with isNeedImprove set to true.
										syncPassportUser(bean, StatisticsReporter.qqLoginAction);
									}
								});
						RequestManager.getInstance(LoginActivity.this).addToRequestQueue(passportRequest, getVolleyTag());
					} else {
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}
				}
			});
		}

	};

	public void onWeiboLoginClick() {
		if(checkbox_read.isChecked()) {
			EventTracker.logEvent(this, "login_wb");
			startWeiboLogin(this);
		}
		else{
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
		}
	}

	public void onWechatLoginClick() {
		if(checkbox_read.isChecked()) {
			EventTracker.logEvent(this, "login_wx");
			// A new WeChatShare is built on every tap to attach the callback. The auth request
			// goes out only when WeChat is installed; otherwise the tap does nothing more.
			new WeChatShare(this, wechatLoginCallback);
			if (WeChatShare.isWxInstalled()) {
				WeChatShare.sendAuthRequest();
			}
		}
		else{
			ToastUtil.showTextToast(getString(R.string.login_permission_tip));
		}
	}

	private WeChatShare.AuthCallback wechatLoginCallback = new WeChatShare.AuthCallback() {

		@Override
		public void onResult(String json, String accessToken) {
			Log.i("json数据", json);
			// optString gives "" for a missing key. A parse failure is swallowed, so the ids keep
			// their values from any earlier attempt.
			try {
				JSONObject jsonObject = new JSONObject(json);
				wechatOpenId = jsonObject.optString("openid");
				wechatUnionId = jsonObject.optString("unionid");
			} catch (Exception e) {
			}
			// 微信登录时登录后拿到的unionId
			loginType = 2;
			openId = wechatUnionId;
			Map<String, Object> params = new HashMap<>();
			params.put("openid", wechatOpenId);
			params.put("union_id", wechatUnionId);
			params.put("access_token", accessToken);
			params.put("operation", "wechatLogin");
			params.put("app_id", WeChatShare.appId);

			if (!mLoadDialog.isShowing()) {
				mLoadDialog.show();
				mLoadDialog.setMessage("登录中...");
			}

			PassportManager.sendRequest(LoginActivity.this, params, new AesKeyCallback() {
				@Override public void onSigned(AesKeyBean keyBean, String data) {
					if (keyBean != null && data != null) {
						final String kk = keyBean.getKey();
						final String url = RequestSigner.buildSignedUrl("https://passport.service.example/appindex/index");
						PassportRequest passportRequest =
								new PassportRequest<>(url, data, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(LoginActivity.this, kk, PassportUserInfoBean.class) {
									@Override public void onError(int errorCode, String errorMsg) {
										super.onError(errorCode, errorMsg);
										if (mLoadDialog.isShowing()) {
											mLoadDialog.dismiss();
										}
									}

									// Unlike QQ and Weibo, a failed WeChat passport login has no
									// register fallback; it only closes the dialog after the base
									// handling.
									@Override public void onFailure(String api, Result.ErrorMsg errorMsg) {
										super.onFailure(api, errorMsg);
										if (mLoadDialog.isShowing()) {
											mLoadDialog.dismiss();
										}
									}

									@Override public void onSuccess(String api, PassportUserInfoBean bean) {
										if (bean == null) {
											ToastUtil.showTextToast("Passport 获取用户数据失败。");
											if (mLoadDialog.isShowing()) {
												mLoadDialog.dismiss();
											}
											return;
										}
										syncPassportUser(bean, StatisticsReporter.weixinLoginAction);
									}
								});
						RequestManager.getInstance(LoginActivity.this).addToRequestQueue(passportRequest, getVolleyTag());
					} else {
						if (mLoadDialog.isShowing()) {
							mLoadDialog.dismiss();
						}
					}
				}
			});
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SDK helpers get every result first, since Weibo and QQ complete authorization
		// through it.
		if (mWbAntiFraudHandler != null)
			mWbAntiFraudHandler.onActivityResult(requestCode, resultCode, data);
		if (qqLoginHelper != null) {
			qqLoginHelper.onActivityResult(this, requestCode, resultCode, data);
		}
		// Request 100 is native registration; a successful registration closes this screen.
		if (resultCode == RESULT_OK){
			if (requestCode == 100) {
				finish();
			}
		}
		// Request 110 is the profile-completion page, and any result from it moves on.
		if (requestCode == 110) {
			navigateAfterLogin();
		}

	}

	/**
	 * 登录成功之后的行为
	 */
	private void navigateAfterLogin() {
		// With the restart flag set, every activity is closed and HomeActivity opens; otherwise
		// finish returns the result set in onLoginSuccess to the caller.
		if(needRestart) {
			com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
			HomeActivity.invoke(this);
		}
		else {
			finish();
		}
	}

	/**
	 * 运行环境存在风险时弹出提示
	 */
	private void showDangerEnvTip() {
		// This only shows a warning dialog; login stays available.
		if (ScreenUtil.isDangerousEnvironment()) {
			DialogManager.Companion
					.newInstance(getString(R.string.danger_env_tip))
					.show(getSupportFragmentManager());

		}
	}

	/**获取隐私政策**/
	private void fetchAgreement() {
		// Stored version handling: when none is stored, the server version is saved without
		// raising the show flag; when the stored value is "3" and the server sends "4", "4" is
		// saved and privacy_policy_need_show becomes true; when they are equal, nothing changes.
		Map<String, Object> params = new HashMap<>();
		String url = RequestParamUtils.buildSignedUrl(UrlConstants.getLatestPrivacyPolicyUrl(),params);
		JsonRequest<AgreementBean> request = new JsonRequest(this, url,
				AgreementBean.class, new HttpCallback<AgreementBean>(this) {

					@Override
					protected void handleCreditInfo(final String url, final AgreementBean bean) {
						super.handleCreditInfo(url, bean);
						if(null!=bean&&bean.getPrivacy_version()!=null){
							// The pref is read again because other code may have written it since
							// onCreate.
							privacyVersion= prefs.getString("privacy_policy_version");
							if(TextUtils.isEmpty(privacyVersion)){
								prefs.putString("privacy_policy_version",bean.getPrivacy_version());
							}else if(!privacyVersion.equals(bean.getPrivacy_version())){
								prefs.putString("privacy_policy_version",bean.getPrivacy_version());
								prefs.putBoolean("privacy_policy_need_show",true);
							}
							// The popup text and title are saved only when present, so earlier
							// values survive a response that lacks them.
							if(null!=bean.getPop()){
								prefs.putString("privacy_policy_content",bean.getPop());
							}
							if(null!=bean.getTitle()){
								prefs.putString("privacy_policy_title",bean.getTitle());
							}
						}
					}
				});
		// Queued under a timestamp tag rather than getVolleyTag().
		RequestManager.getInstance(this).addToRequestQueue(request,
				String.valueOf(System.currentTimeMillis()));
	}
	/**
	 * 检查是否需要验证码，以及验证码的类型
	 * @param error 错误信息
	 */
	void handleErrorMsg(Result.ErrorMsg error,String uName) {
				// The four errno values take the same path, a server check for whether a captcha
				// is needed, which calls verifyCallback. showGeetestDialog retries only for these
				// same four codes. Any other errno gets no further handling here beyond the base
				// onFailure.
				switch (error.getErrno()) {
				case 1022022: {
					PassportManager.checkVerifyNeeded(LoginActivity.this, verifyCallback, uName, "", error.getErrno(), getVolleyTag());
					break;
				}
				case 1022036: {
					PassportManager.checkVerifyNeeded(LoginActivity.this, verifyCallback, uName, "", error.getErrno(), getVolleyTag());
					break;
				}
				case 1022067:{
					PassportManager.checkVerifyNeeded(LoginActivity.this, verifyCallback, uName, "", error.getErrno(), getVolleyTag());
					break;
				}
				case 1022068:{
					PassportManager.checkVerifyNeeded(LoginActivity.this, verifyCallback, uName, "", error.getErrno(), getVolleyTag());
					break;
				}
			}
	}

	/**
	 * 初始化服务器返回验证码的回调
	 */
	private void initVerifyCallback() {
		verifyCallback=new PassportManager.VerifyCodeResultListener() {
			@Override
			public void onVerifyCode(VerifyCodeBean verifyCodeBean) {
				// need_verify must be "true" (case ignored). Type "1" opens the text-code dialog,
				// type "2" opens Geetest, and any other type does nothing.
				if(verifyCodeBean!=null&&"true".equalsIgnoreCase(verifyCodeBean.getNeed_verify())){
					if("1".equals(verifyCodeBean.getVerify_type())){
						new VerifyCodeDialog(LoginActivity.this,this, new VerifyCodeDialog.VerifyCodeDialogListener() {
							@Override
							public void onConfirm(String verifyCode) {
								// The code is stored before the retry so that loginWithPassword
								// sends verify_code in place of any Geetest fields.
								setVerifyCode(verifyCode);
								loginWithPassword(username_txt,passwordInput.getText().toString().trim());
							}

							@Override
							public void cancel() {
								if (mLoadDialog.isShowing()) {
									mLoadDialog.dismiss();
								}
							}
						}, username_txt,"", verifyCodeBean);
					}else if("2".equals(verifyCodeBean.getVerify_type())){
						showGeetestDialog(verifyCodeBean);
					}
				}
			}
		};
	}

	/**
	 * 走注册判断
	 */
	private void fetchRegisterGoto() {
		// The default error toasts are suppressed, and a null bean leaves the stored reg_goto
		// unchanged, so registerText keeps the last known value until this request succeeds.
		Map<String, Object> params = new HashMap<String, Object>();
		JsonRequest<RegisterGotoBean> request = new JsonRequest<>(this,
				RequestParamUtils.buildSignedUrl(UrlConstants.getRegisterGotoUrl(),params),
				RegisterGotoBean.class, new HttpCallback<RegisterGotoBean>(
				this) {
			@Override
			protected void showErrorMsg(String url, cn.albevex.cityquan.http.Result.ErrorMsg errorMsg) {
				//不提示默认错误
			}

			@Override
			protected void showError(int errorCode, String msg) {
				//不提示默认错误
			}

			@Override
			protected void handleCreditInfo(String url,
											RegisterGotoBean bean) {
				super.handleCreditInfo(url, bean);
				if (bean == null) {
					return;
				}
				PrivatePrefs.getInstance(LoginActivity.this)
						.putString("reg_goto", bean.getState());
			}
		});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}

	/**
	 * 使用User的登陆
	 * @param syncFrom 标识，用于上报不同的信息
	 */
	void syncPassportUser(PassportUserInfoBean passportInfo, String syncFrom) {
		// The passport JSON is saved to prefs and parsed into the session before the profile
		// request, which signs with uid and app_auth_token as hash. friend_uid is the same uid, so
		// the request asks for the user's own profile.
		Log.e("LoginActivity", "Passport登录成功，开始同步信息");
		TimeErrandUtils.putPrefString(this, "passport_information", passportInfo.toJsonString());
		UserSession.getInstance(this).parsePassportInfo(passportInfo.toJsonString());
		Map<String, Object> params = new HashMap<>();
		params.put("uid", passportInfo.uid);
		params.put("hash", passportInfo.app_auth_token);
		params.put("friend_uid", passportInfo.uid);
		JsonRequest<UserBean> request = new JsonRequest<>(LoginActivity.this,
				RequestParamUtils.buildSignedUrl(UrlConstants.getUserInfoUrl(), params),
				UserBean.class, new HttpCallback<UserBean>(this) {
			@Override
			protected void showErrorMsg(String url, cn.albevex.cityquan.http.Result.ErrorMsg errorMsg) {
				super.showErrorMsg(url, errorMsg);
				// Errno 2100001 starts the same captcha check as a password failure, keyed on
				// username_txt.
				if (2100001 == errorMsg.getErrno()) {
					PassportManager.checkVerifyNeeded(LoginActivity.this, verifyCallback, username_txt, "",2100001, getVolleyTag());
				}
			}

			@Override
			protected void showError(int errorCode, String msg) {
				super.showError(errorCode, msg);
			}

			// The dialog is closed here as well as in handleCreditInfo, so it also closes when the
			// request ends without a bean.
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
					// The user is merged from two sources: sex, is_rand and the auth token come
					// from the passport, and the rest comes from the profile response.
					UserInfoBean userInfoBean = new UserInfoBean();
					userInfoBean.setSex(passportInfo.sex);
					userInfoBean.setIs_rand(passportInfo.is_rand);
					userInfoBean.setHash(passportInfo.app_auth_token);
					userInfoBean.setUid(bean.getUser_id());
					userInfoBean.setUsername(bean.getUser_name());
					userInfoBean.setEmail(bean.getEmail());
					userInfoBean.setIcon(bean.getHead_image());
					userInfoBean.setProvince(bean.getReside_province());
					userInfoBean.setCity(bean.getReside_city());
					userInfoBean.setDist(bean.getReside_dist());
					userInfoBean.setCommunity(bean.getReside_community());
					userInfoBean.setMama_birth(bean.getMama_birth());
					userInfoBean.setCredits(bean.getCredits());
					userInfoBean.setCellphone(bean.getCellphone());
					// The tag decides both the statistics action and the success path: a password
					// login skips profile completion, and the three third-party tags allow it. An
					// unknown tag saves nothing.
					if (syncFrom.equals(StatisticsReporter.loginAction)) {
						StatisticsReporter.reportAction(LoginActivity.this, StatisticsReporter.loginAction);
						onLoginSuccessSimple(userInfoBean);
					} else if (syncFrom.equals(StatisticsReporter.qqLoginAction)) {
						StatisticsReporter.reportAction(LoginActivity.this, StatisticsReporter.qqLoginAction);
						onLoginSuccess(userInfoBean, true);
					} else if (syncFrom.equals(StatisticsReporter.weixinLoginAction)) {
						StatisticsReporter.reportAction(LoginActivity.this, StatisticsReporter.weixinLoginAction);
						onLoginSuccess(userInfoBean, true);
					} else if (syncFrom.equals(StatisticsReporter.sinaLoginAction)) {
						StatisticsReporter.reportAction(LoginActivity.this, StatisticsReporter.sinaLoginAction);
						onLoginSuccess(userInfoBean, true);
					}
				}
				super.handleCreditInfo(url, bean);
			}
		});
		RequestManager.getInstance(LoginActivity.this).addToRequestQueue(request, getVolleyTag());
	}

	private void startWeiboLogin(Activity context) {
		// Created once and reused, so onActivityResult can forward results to the same instance.
		if (mWbAntiFraudHandler == null) {
			mWbAntiFraudHandler = new WeiboAuth(context);
		}
		if (!mWbAntiFraudHandler.isWeiboAppInstalled()) {
			ToastUtil.showStringResToast(R.string.weibo_not_install);
		} else {
			// A token goes to onWeiboTokenReceived, which fetches the Weibo user before the
			// passport login.
			mWbAntiFraudHandler.login(this::onWeiboTokenReceived);
		}
	}

	/**
	 * 第三方账号未注册时，走注册登录接口
	 */
	private void requestLogin(String url, Map<String, Object> params) {
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.show();
			mLoadDialog.setMessage("登录中...");
		}
		JsonRequest<UserInfoBean> request = new JsonRequest<>(this, url,
				RequestParamUtils.withDefaultParams(params), UserInfoBean.class,
				new HttpCallback<UserInfoBean>(this) {
			@Override
			public void onFinish() {
				if (mLoadDialog.isShowing()) {
					mLoadDialog.dismiss();
				}
				super.onFinish();
			}

			@Override
			protected void handleCreditInfo(String url, UserInfoBean bean) {
				onLoginSuccess(bean, true);
				super.handleCreditInfo(url, bean);
			}
		});
		RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
	}


	private void loginWithWeibo(String openID, String accessToken) {
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.show();
			mLoadDialog.setMessage("登录中...");
		}
		// Stored in fields so the onFailure fallback below can send them to the register endpoint.
		weiboOpenId = openID;
		weiboAccessToken = accessToken;
		loginType = 3;
		openId = "";
		Map<String, Object> params = new HashMap<>();
		params.put("openid", weiboOpenId);
		params.put("access_token", weiboAccessToken);
		params.put("operation", "weiboLogin");
		PassportManager.sendRequest(this, params, new AesKeyCallback() {
			@Override
			public void onSigned(AesKeyBean keyBean, String data) {
				if (keyBean != null && data != null) {
					final String kk = keyBean.getKey();
					final String url = RequestSigner.buildSignedUrl("https://passport.service.example/appindex/index");
					PassportRequest passportRequest =
							new PassportRequest<>(url, data, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>(LoginActivity.this, kk, PassportUserInfoBean.class) {
								@Override
								public void onError(int errorCode, String errorMsg) {
									super.onError(errorCode, errorMsg);
									if (mLoadDialog.isShowing()) {
										mLoadDialog.dismiss();
									}
								}

								@Override
								public void onFailure(String api, Result.ErrorMsg errorMsg) {
									super.onFailure(api, errorMsg);
									if (mLoadDialog.isShowing()) {
										mLoadDialog.dismiss();
									}
									if (-30 == errorMsg.getErrno()) {
										Map<String, Object> map = new HashMap<>();
										// The Weibo register endpoint takes the id under
										// "weibo_uid", while QQ uses "openid".
										map.put("weibo_uid", weiboOpenId);
										map.put("access_token", weiboAccessToken);
										map.put("bb_type", "1");
										requestLogin(UrlConstants.WEIBO_REGISTER_URL, map);
									}
								}

								@Override
								public void onSuccess(String api, PassportUserInfoBean bean) {
									if (bean == null) {
										ToastUtil.showTextToast("Passport 获取用户数据失败。");
										if (mLoadDialog.isShowing()) {
											mLoadDialog.dismiss();
										}
										return;
									}
									syncPassportUser(bean, StatisticsReporter.sinaLoginAction);
								}
							});
					RequestManager.getInstance(LoginActivity.this).addToRequestQueue(passportRequest, getVolleyTag());
				} else {
					if (mLoadDialog.isShowing()) {
						mLoadDialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * 展现验证码弹窗
	 * @param verifyCodeBean 验证码bean
	 */
	private void showGeetestDialog(VerifyCodeBean verifyCodeBean) {
		// Debug output is turned off; only a successful result is acted on, and failures and
		// dismissals do nothing.
		final GtDialog dialog = new GtDialog(this,verifyCodeBean);
		dialog.setDebug(false);
		dialog.setListener(new GtDialog.GtVerifyListener() {

			@Override public void onResult(boolean isSuccess,VerifyCodeBean bean,String result) {
				if(isSuccess){
					try {
						Gson gson=new Gson();
						// If the JSON cannot be parsed, the exception is printed and no retry
						// happens.
						geetestResult= gson.fromJson(result, GeetestBean.class);
						// verifyCode is cleared so that loginWithPassword sends the Geetest
						// fields, since a text code would win over them.
						verifyCode = null;
						if(bean.getErrCode()==1022022||bean.getErrCode()==1022036||bean.getErrCode()==1022067||bean.getErrCode()==1022068){
							// Posted through handler, so the retry runs on the thread that created
							// it in initView, not inside the dialog callback.
							handler.post(new Runnable() {
								@Override
								public void run() {
									loginWithPassword(username_txt, passwordInput.getText().toString().trim());
								}
							});
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		});
		dialog.setOnDismissListener(dialog1 -> {
		});
		dialog.show();
	}

	private void onWeiboTokenReceived(Oauth2AccessToken token) {
		// Fetches the Weibo profile only for its id. An error is just printed, and no loading
		// dialog has been shown at that point.
		new UserInfoApi(token).fetchUserInfo(new WeiboApiBase.ResultCallback<WeiboUser>() {
			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(WeiboUser user) {
				String openID = user.getIdstr();
				String name = user.getName();
				String accessToken = token.getAccessToken();
				Log.e("sina", "name =" + name);
				loginWithWeibo(openID, accessToken);
			}
		});
	}

	/**
	 * Only the MD5 of the password is sent. At most one captcha answer is attached: verify_code if
	 * set, otherwise the three Geetest fields.
	 */
	private void loginWithPassword(String username_txt, String password_txt) {
		if (!mLoadDialog.isShowing()) {
			mLoadDialog.show();
			mLoadDialog.setMessage("登录中...");
		}
		Map<String, Object> params = new HashMap<>();
		params.put("username", username_txt);
		params.put("password", Md5Utils.md5(password_txt));
		params.put("operation", "login");
		if (!TextUtils.isEmpty(verifyCode)) {
			params.put("verify_code", verifyCode);
		} else if (geetestResult != null) {
			params.put("geetest_challenge", geetestResult.getGeetest_challenge());
			params.put("geetest_validate", geetestResult.getGeetest_validate());
			params.put("geetest_seccode", geetestResult.getGeetest_seccode());
		}

		// The callback keeps the username so that a failure can start the captcha check for the
		// right account.
		PassportManager.sendRequest(this, params, new PasswordLoginCallback(this, username_txt));
	}

	/**
	 * Has package access so that PasswordPassportCallback can clear the code after a failed
	 * attempt.
	 */
	void setVerifyCode(String code) {
		verifyCode = code;
	}
}
