/*
 * Keeps one AES key for signing passport requests, both in memory and in preferences as an
 * RSA-encrypted Base64 string. Each operation builds its parameters and calls sendRequest, which
 * starts a KeyRequestThread. That thread checks the key with ensureKeyValid; if the key is usable,
 * it encrypts the parameters with it and calls the AesKeyCallback at once. Otherwise fetchKey asks
 * the server for a new key, caches and stores it, then calls the same callback. Each operation's
 * onSigned posts the signed parameters to the index endpoint with a PassportCallback that handles
 * the reply.
 */
package cn.albevex.cityquan.http.passport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import callback.AesKeyCallback;
import app.request.RequestManager;
import app.user.UserSession;
import cn.albevex.cityquan.activity.BaseActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.http.passport.bean.CheckLoginStatusBean;
import cn.albevex.cityquan.util.AuthTokenUtils;
import cn.albevex.cityquan.util.TimeErrandUtils;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.framework.jnibridge.JCC;
import config.ApiPaths;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportManager {
	/**
	 * Holds the encrypted key text as last loaded or saved; it is empty after clearKey.
	 */
	private static String cachedKeyString;
	/**
	 * Holds the decoded key; it is null until loaded or fetched, and again after clearKey.
	 */
	private static AesKeyBean cachedKey;

	static AesKeyBean getCachedKey() {
		return cachedKey;
	}

	public static void checkLoginStatus(final Context context) {
		final UserSession session = UserSession.getInstance(context);

		// The check needs both a uid and a stored auth token; without them nothing is sent.
		if (!session.hasUid())
			return;

		if (TextUtils.isEmpty(session.getHash()))
			return;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("operation", "checkLoginStatus");
		params.put("app_auth_token", session.getHash());
		sendRequest(context, params, new AesKeyCallback() {
			@Override
			public void onSigned(AesKeyBean key, String signParam) {
				// If no key is available, the check is skipped silently.
				if (key == null || signParam == null)
					return;

				String url;
				url = RequestSigner
						.buildSignedUrl("https://passport.parenting.example/appindex/index");

				PassportRequest<PassportReqBean> request = new PassportRequest<PassportReqBean>(
						url, signParam, PassportReqBean.class,
						new PassportCallback<CheckLoginStatusBean>(context,
								key.getKey(), CheckLoginStatusBean.class) {

							@Override
							public void onSuccess(String url,
									CheckLoginStatusBean bean) {

								if (bean == null)
									return;

								final String newHash = bean
										.getApp_auth_token();
								// The server's returned token is saved in place of the one that
								// was sent.
								AuthTokenUtils.saveAuthToken(newHash);
							}

							@Override
							public void onComplete() {

							}

							@Override
							public void onFailure(String url, Result.ErrorMsg msg) {

								// Only errno 1022038 logs the local session out; other failures
								// keep it.
								if (msg != null
										&& (1022038 == msg
												.getErrno())) {
									session.logout();
								}
							}
						});
				RequestManager.getInstance(context.getApplicationContext())
						.addToRequestQueue(request, null);
			}
		});
	}

	/**
	 * Saving an empty string also empties cachedKeyString. The next ensureKeyValid then rereads
	 * preferences, finds nothing and reports that a key must be fetched.
	 */
	public static void clearKey() {
		PassportManager.saveEncryptedKey("");
		cachedKey = null;
	}

	public static void sendRequest(Context context,
			Map<String, Object> params, AesKeyCallback listener) {

		// When the cached key is usable, the callback runs on this worker thread; otherwise it
		// runs after the key request returns.
		KeyRequestThread t = new KeyRequestThread(context, params, listener);
		t.start();
	}

	public static void requestRegisterCode(BaseActivity activity,
			RegisterCodeListener listener, VerifyCodeResultListener listener2,
			String operation, String phoneNum, String areaCode, String code,
			GeetestBean bean, Object tag) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("cellphone", phoneNum);
		params.put("area_code", areaCode);
		params.put("operation", operation);
		// A typed code takes precedence. The three challenge values are sent only when there is no
		// code and bean exists; with neither, only phone, area code and operation are sent.
		if (!TextUtils.isEmpty(code)) {
			params.put("verify_code", code);
		} else if (bean != null) {
			params.put("geetest_challenge", bean.getGeetest_challenge());
			params.put("geetest_validate", bean.getGeetest_validate());
			params.put("geetest_seccode", bean.getGeetest_seccode());
		}
		AesKeyCallback aesKeyCallback = new KeyFetchCallback(listener,
				activity, listener2, phoneNum, areaCode, tag);

		sendRequest(activity, params, aesKeyCallback);
	}

	/**
	 * 
	 * 
	 * @return true 表示没有有效期
	 */
	public static boolean ensureKeyValid() {
		// Returns false only when a non-empty, unexpired key is in memory after loading. Every
		// true return first calls clearKey, so a caller that then fetches starts from a null
		// cachedKey. Any exception, such as bad Base64 or JSON, also clears the key and returns
		// true.
		try {
			if (cachedKey == null) {
				// Preferences are read only when the in-memory string is empty.
				if (TextUtils.isEmpty(cachedKeyString)) {
					cachedKeyString = TimeErrandUtils.getPrefString(
							MyApplication.getContext(),
							"encrypt_aes_data");

					if (TextUtils.isEmpty(cachedKeyString)) {
						clearKey();
						return true;
					}

				}

				final byte[] decodedData = Base64.decode(cachedKeyString,
						Base64.DEFAULT);
				byte[] decrypted = null;

				if (decodedData != null) {
					// The decrypted bytes must be JSON holding the key object under "data", which
					// parseData extracts.
					decrypted = JCC.decryptByRsa(ApiPaths.PASSPORT_RSA_KEY, 1,
							decodedData);
				}

				if (decrypted != null) {
					final String keyStr = new String(decrypted);
					Result<AesKeyBean> result = new Result<AesKeyBean>();
					JsonResultParser.parseData(new JSONObject(keyStr), result,
							AesKeyBean.class);
					cachedKey = result.getData();

					if (cachedKey == null) {
						clearKey();
						return true;
					}

				} else {
					clearKey();
					return true;
				}
			}

			// A parsed key whose key string is empty counts as invalid.
			if (cachedKey != null && TextUtils.isEmpty(cachedKey.getKey())) {
				clearKey();
				return true;
			}

			// expire is the key's end time in server seconds, the same unit as the server time here.
			if (cachedKey != null // 缓存中存在key时才有效
					&& TimeErrandUtils.getServerTimeDelta() > cachedKey.getExpire()) {
				// The key is dropped only once server time exceeds expire. With expire 1000, a
				// server time of 1000 keeps it and 1001 clears it.
				clearKey();
				return true;
			}

			return false;
		} catch (Exception e) {
			// 缓存数据无效时清除
			clearKey();
			return true;
		}
	}

	private static class KeyRequestThread extends Thread {

		/**
		 * Both references are weak. If either object is collected, no callback is made and no key
		 * is fetched.
		 */
		private WeakReference<AesKeyCallback> listenerRef;
		private WeakReference<Context> callbackRef;
		Map<String, Object> params;

		public KeyRequestThread(Context context, Map<String, Object> params,
				AesKeyCallback listener) {
			this.callbackRef = new WeakReference<Context>(context);
			this.listenerRef = new WeakReference<AesKeyCallback>(listener);
			this.params = params;
		}

		public Context getContext() {
			return callbackRef.get();
		}

		public AesKeyCallback getCallback() {
			return listenerRef.get();
		}

		@Override
		public void run() {
			final AesKeyCallback listener = getCallback();
			// False means the cached key can be used directly. With params, the callback gets
			// onSigned with the parameters encrypted under that key; with null params, it gets
			// onKeyOnly.
			if (ensureKeyValid() == false) {
				if (listener != null) {
					if (params != null)
						listener.onSigned(getCachedKey(),
								RequestSigner.encryptParams(params,
										getCachedKey().getKey()));
					else
						listener.onKeyOnly(getCachedKey());
				}
				return;
			}

			Context context = getContext();
			if (context != null && listener != null) {
				// This point is reached only after ensureKeyValid has cleared the key.
				fetchKey(context, params, listener);
			}
		}
	}

	public static void logout(final Context context) {
		UserSession session = UserSession.getInstance(context);
		// Without a stored passport token, no logout request is sent.
		String hash = session.getPassportInfo().app_auth_token;
		if (TextUtils.isEmpty(hash)) {
			return;
		}

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("operation", "logout");

		sendRequest(context, params, new AesKeyCallback() {

			@Override
			public void onSigned(AesKeyBean key, String signedParams) {
				if (key == null || signedParams == null) {
					return;
				}

				String url = RequestSigner
						.buildSignedUrl("https://passport.parenting.example/appindex/index");
				signedParams = RequestSigner.encryptParams(params, getCachedKey().getKey());
				// The success, error and failure handlers are empty, so the logout outcome is
				// neither shown nor acted on.
				PassportRequest<PassportReqBean> request = new PassportRequest<PassportReqBean>(url,
						signedParams, PassportReqBean.class,
						new PassportCallback<Object>(context, key.getKey(), Object.class) {

							@Override
							public void onSuccess(String url, Object t) {
							}

							@Override
							public void onError(int netErrorId, String volleyError) {

							}

							@Override
							public void onFailure(String url, Result.ErrorMsg msg) {
							}
						});

				RequestManager.getInstance(context).addToRequestQueue(request,
						null);
			}
		});
	}

	public static interface VerifyCodeResultListener {
		void onVerifyCode(VerifyCodeBean bean);
	}

	public static interface RegisterCodeListener {
		void onRegisterCode(RegisterCodeUpStreamBean bean);
	}

	public static void checkVerifyNeeded(final Activity activity,
			final VerifyCodeResultListener listener, String userName,
			String areaCode, final int errCode, final Object tag) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("operation", "isNeedVerifyCode");
		params.put("username", userName);
		params.put("area_code", areaCode);

		sendRequest(activity, params, new AesKeyCallback() {
			@Override
			public void onSigned(AesKeyBean key, String signParam) {
				// Without a key, the listener gets null at once and no request is sent.
				if (key != null && signParam != null) {
					String url;
					url = RequestSigner
							.buildSignedUrl("https://passport.parenting.example/appindex/index");

					PassportRequest<PassportReqBean> request = new PassportRequest<PassportReqBean>(
							url, signParam, PassportReqBean.class,
							new PassportCallback<VerifyCodeBean>(activity, key.getKey(), VerifyCodeBean.class) {

								// onComplete reports null. onSuccess passes a non-null bean after
								// stamping errCode on it, and VerifyCodeDialog reads that value to
								// repeat this check.
								@Override
								public void onComplete() {
									if (listener != null) {
										listener.onVerifyCode(null);
									}
								}

								@Override
								public void onSuccess(String url,
										VerifyCodeBean bean) {
									if (bean != null && listener != null) {
										bean.setErrCode(errCode);
										listener.onVerifyCode(bean);
									}
								}
							});

					RequestManager.getInstance(MyApplication.getContext()).addToRequestQueue(request, tag);
				} else {
					if (listener != null) {
						listener.onVerifyCode(null);
					}
				}
			}
		});
	}

	public static void fetchKey(final Context context,
			final Map<String, Object> params, final AesKeyCallback listener) {
		String url = "https://passport.parenting.example/appindex/register";

		url = RequestSigner.buildSignedUrl(url);

		// The key request carries its own "getKey" parameters encrypted with RSA. The caller's
		// params are used only after the key arrives, and this callback is built without an AES
		// key string.
		final Map<String, Object> params2 = new HashMap<String, Object>();
		params2.put("operation", "getKey");
		final String signParams = RequestSigner.encryptParamsRsa(params2);

		PassportRequest<PassportReqBean> request = new PassportRequest<PassportReqBean>(url,
				signParams, PassportReqBean.class,
				new PassportCallback<AesKeyBean>(context, AesKeyBean.class) {

					@Override
					public void onSuccess(String url, AesKeyBean bean) {
						// When reached from KeyRequestThread, cachedKey is already null. A null
						// bean therefore leads, after the toast, to onKeyOnly(null).
						if (bean != null) {
							// 保存到内存
							setCachedKey(bean);
						} else
							ToastUtil.showTextToast("Passport 签名出错！");

						if (listener != null) {
							// This makes the same choice as KeyRequestThread.run: encrypted
							// parameters through onSigned, or just the key.
							if (params != null && getCachedKey() != null) { // getKey or encrypt data
								listener.onSigned(getCachedKey(),
										RequestSigner.encryptParams(params,
												getCachedKey().getKey()));
							} else { // getKey only
								listener.onKeyOnly(getCachedKey());
							}
						}
					}

					// The string passed to setUrl is persisted as the encrypted key that
					// ensureKeyValid decodes later.
					@Override
					public void setUrl(String url) {
						// 持久化加密后的口令数据
						PassportManager.saveEncryptedKey(url);
					}

					@Override
					public void onError(int netErrorId, String volleyError) {
						// After the default handling, onKeyOnly(null) signals the failure, as
						// onFailure does below.
						super.onError(netErrorId, volleyError);

						if (listener != null) {
							listener.onKeyOnly(null);
						}
					}

					@Override
					public void onFailure(String url, Result.ErrorMsg msg) {
						super.onFailure(url, msg);

						if (listener != null) {
							listener.onKeyOnly(null);
						}

						// Errno 1022014 also empties the stored "service_time" preference.
						if (msg != null && msg.getErrno() == 1022014) {
							// 清除本地存储的service time
							TimeErrandUtils.putPrefString(
									MyApplication.getContext(),
									"service_time", "");
						}
					}
				});

		RequestManager.getInstance(MyApplication.getContext()).addToRequestQueue(request,
				null);
	}

	public static void setCachedKey(AesKeyBean key) {
		cachedKey = key;
	}

	/**
	 * Synchronized on the class so that two saves cannot interleave between the field write and
	 * the preference write.
	 */
	public synchronized static void saveEncryptedKey(String key) {
		cachedKeyString = key;
		TimeErrandUtils.putPrefString(MyApplication.getContext(),
				"encrypt_aes_data", key);
	}
}
