package cn.albevex.cityquan.http.passport;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import cn.albevex.cityquan.activity.AuthorityActivity;
import cn.albevex.cityquan.activity.CirclePostsAddActivity;
import cn.albevex.cityquan.activity.EditinfoActivity;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.MineMessageActivity;
import cn.albevex.cityquan.activity.MinePostActivity;
import cn.albevex.cityquan.activity.SaleInfoPublishActivity;
import cn.albevex.cityquan.activity.VisitorActvity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.common.CommonDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.passport.bean.CodeBean;
import cn.albevex.cityquan.http.passport.bean.CookieBean;
import cn.albevex.cityquan.http.passport.bean.CookieResultBean;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.TimeErrandUtils;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.StatisticsReporter;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.EventTracker;

import session.SessionStore;
import callback.AesKeyCallback;
import privacy.AndroidIdStore;
import app.net.DnsCache;
import app.prefs.AppPrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvotia.activity.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对接WEB的passport工具类
 */

public class PassportWebHelper {

    /**
     * Current pt-code from fetchToken, shared across helpers. It is null when never fetched, after
     * logout, or once isCodeExpired has dropped it.
     */
    public static CodeBean codeBean;
    /**
     * In-memory cookie list plus the time stamp of the latest sync. The list stays null until
     * getCookies loads it from preferences, and clearCookies sets it back to null.
     */
    public static CookieResultBean cookieResult = new CookieResultBean();

    private Context context;
    private WebView webView;
    private String url;
    private Object tag;
    /**
     * Guards injectLoginScript; it is set only after the WebView accepted the script.
     */
    private boolean loginScriptInjected = false;

    public PassportWebHelper(Context context, WebView webView, Object tag) {
        this.context = context;
        this.webView = webView;
        this.tag = tag;
    }

    /**
     * 清除登录状态
     */
    public static void clearLoginState() {
        // With codeBean gone, isCodeExpired returns true, so the next login step fetches a new
        // code.
        codeBean = null;
        clearCookies();
    }

    /**
     * 根据cookie名称，获取cookie的值
     */
    public static String getCookieValue(String domain, String name) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(name)) {
            return "";
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager returns the header-style string "a=1; b=2" for the domain, or null when it
        // holds none.
        String webUrlConnect = cookieManager.getCookie(domain);
        if (webUrlConnect != null) {
            // Each pair is split on "=" and its name trimmed to drop the space after ";". For
            // example, " xkey=abc" matches "xkey" and returns "abc", while a bare name returns an
            // empty string.
            String[] cookies = webUrlConnect.split(";");
            for (int i = 0; i < cookies.length; i++) {
                String cookie = cookies[i];
                if (cookie != null) {
                    String[] cookieValues = cookie.split("=");
                    if (cookieValues != null && cookieValues.length > 0) {
                        String cookiekey = cookieValues[0];
                        if (cookiekey != null && name.equals(cookiekey.trim())) {
                            return cookieValues.length > 1 ? cookieValues[1] : "";
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取内存中的cookie
     */
    public static List<CookieBean> getCookies() {
        // The first call after start or after clearCookies reads preferences. The result, even an
        // empty list, is cached, so later calls skip the read until the next clear.
        List<CookieBean> cookies = cookieResult.getCookies();
        if (cookies == null) {
            cookies = loadCookiesFromHistory();
            cookieResult.setCookies(cookies);
        }
        return cookies;
    }

    /**
     * 从缓存中读取cookie
     */
    private static List<CookieBean> loadCookiesFromHistory() {
        Gson gson = new Gson();
        // Reads the JSON list that syncLoginSession saves; an empty value or JSON that Gson cannot
        // parse gives an empty list.
        String cookie_histories = TimeErrandUtils.getPrefString(MyApplication.getContext(),
                "set_cookies_histories");
        if (!TextUtils.isEmpty(cookie_histories)) {
            try {
                List<CookieBean> cookies = gson.fromJson(cookie_histories,
                        new TypeToken<List<CookieBean>>() {
                        }.getType());
                return cookies;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }


    /**
     * 清除设置的cookie
     */
    public static void clearCookies() {
        try {
            Context context = MyApplication.getContext();
            CookieSyncManager.createInstance(context);
            // The WebView store, the in-memory list and the saved copy are cleared together, so
            // getCookies and isXkeyExpired see no cookies afterwards.
            CookieManager.getInstance().removeAllCookie();
            cookieResult.setCookies(null);
            TimeErrandUtils.putPrefString(context, "set_cookies_histories", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不同意隐私政策的确认弹窗,确定后注销
     */
    private void showDisagreePrivacyDialog(Context context) {
        // The cancel button does nothing; the OK button runs signOut, which ends the session and
        // switches to visitor mode.
        new CommonDialog(context,
                context.getResources().getString(R.string.dialog_disagree_privacy_title),
                context.getResources().getString(R.string.dialog_disagree_privacy_content),
                14.0F,
                context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.ok),
                v -> ignoreClick(v), v -> signOut(context, v)).show();
    }


    public static void syncCookies(Context context, List<CookieBean> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Each cookie is set as plain name=value on its domain, without the expiry or other
        // attributes held in CookieBean.
        for (CookieBean cookie : cookies) {
            cookieManager.setCookie(cookie.getDomain(), cookie.getName() + "=" + cookie.getValue());
        }
    }


    /**
     * 刷新pt-code
     */
    public static void fetchToken(Context context, final ReqFinishCallback reqFinishCallback, Object tag) {
        // The user counts as logged out when passport info, uid or auth token is missing, or when
        // uid is "0". The code is then dropped, and the callback still runs so callers waiting on
        // it continue.
        if (UserSession.getInstance(context).getPassportInfo() == null ||
                TextUtils.isEmpty(UserSession.getInstance(context).getUid()) ||
                "0".equals(UserSession.getInstance(context).getUid()) ||
                TextUtils.isEmpty(UserSession.getInstance(context).getPassportInfo().app_auth_token)) {
            //没登录情况
            codeBean = null;
            if (reqFinishCallback != null) {
                reqFinishCallback.onReqFinish();
            }
            return;
        }

        // uid and app_auth_token go with the getToken operation; the encrypted body and its AES
        // key come back in onSigned.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", UserSession.getInstance(context)
                .getUid());
        params.put("hash", UserSession.getInstance(context)
                .getPassportInfo().app_auth_token);
        params.put("operation", "getToken");
        PassportManager.sendRequest(context,
                params, new AesKeyCallback() {
                    @Override
                    public void onSigned(AesKeyBean aesKeyBean, String encryptJson) {
                        // If signing produced no key or no body, nothing is sent and
                        // reqFinishCallback is not called.
                        if (aesKeyBean != null && encryptJson != null) {
                            String url = RequestSigner.buildSignedUrl("https://passport.app.example/appindex/index");
                            PassportRequest<PassportReqBean> request =
                                    new PassportRequest<>(
                                            url,
                                            encryptJson,
                                            PassportReqBean.class,
                                            new PassportCallback<CodeBean>(context,
                                                    aesKeyBean.getKey(),
                                                    CodeBean.class) {
                                                @Override
                                                public void onSuccess(String url, CodeBean bean) {
                                                    codeBean = bean;
                                                    if (codeBean != null) {
                                                        // Stores the device clock in seconds minus the
                                                        // server's current_time; for example, a device time
                                                        // of 1000 and a server time of 990 give 10.
                                                        codeBean.setTimeErrand(new Date().getTime() / 1000 - codeBean.getCurrent_time());
                                                    }
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String url,
                                                                      Result.ErrorMsg errorMsg) {
                                                    super.onFailure(url, errorMsg);
                                                    // On failure or error the waiter is still released;
                                                    // the old code was already dropped by isCodeExpired,
                                                    // so injectLoginScript then finds none to send.
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }

                                                @Override
                                                public void onError(int type, String info) {
                                                    super.onError(type, info);
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }
                                            });
                            RequestManager.getInstance(context).addToRequestQueue(request, tag);
                        }
                    }
                });

    }

    public interface ReqFinishCallback {
        void onReqFinish();
    }

    /**
     * pt的登录状态接口
     */
    public static void syncLoginSession(final Context context,
                                        final SessionFinishCallback reqFinishCallback, Object tag) {
        // Unlike fetchToken, this check does not treat a uid of "0" as logged out.
        if (UserSession.getInstance(context).getPassportInfo() == null ||
                TextUtils.isEmpty(UserSession.getInstance(context).getUid()) ||
                TextUtils.isEmpty(UserSession.getInstance(context).getPassportInfo().app_auth_token)) {
            if (reqFinishCallback != null) {
                reqFinishCallback.onReqFinish();
            }
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("operation", "syncLoginSession");
        PassportManager.sendRequest(context,
                params, new AesKeyCallback() {
                    @Override
                    public void onSigned(AesKeyBean aesKeyBean, String encryptJson) {
                        if (aesKeyBean != null && encryptJson != null) {
                            // This value tags the sync: it is stored in cookieResult before
                            // sending and compared again in onSuccess.
                            final long serverTime =
                                    TimeErrandUtils.getServerTimeDelta();
                            cookieResult.setCurrentTime(serverTime);
                            // Old cookies are removed before the request, so a failed sync leaves
                            // none and the next loadUrl syncs again.
                            clearCookies();
                            String url =
                                    RequestSigner.buildSignedUrl("https://passport.app.example/appindex/index");
                            PassportRequest<PassportReqBean> request =
                                    new PassportRequest<>(
                                            url,
                                            encryptJson,
                                            PassportReqBean.class,
                                            new PassportCallback<CookiesResult>(context,
                                                    aesKeyBean.getKey(),
                                                    CookiesResult.class) {
                                                @Override
                                                public void onSuccess(String url,
                                                                      CookiesResult bean) {
                                                    // A null bean leaves the cookies empty, because they
                                                    // were cleared before sending, but still releases
                                                    // the waiter.
                                                    if (bean != null) {
                                                        // 请求期间已有新的同步,放弃本次结果
                                                        if (cookieResult.getCurrentTime() != serverTime) {
                                                            if (reqFinishCallback != null) {
                                                                reqFinishCallback.onReqFinish();
                                                            }
                                                            return;
                                                        }
                                                        Gson gson = new Gson();
                                                        // The list is kept in memory, applied to
                                                        // CookieManager and saved as JSON under
                                                        // set_cookies_histories, where
                                                        // loadCookiesFromHistory reads it when the in-memory
                                                        // list is null.
                                                        cookieResult.setCookies(bean.getCookie_list());
                                                        syncCookies(context, bean.getCookie_list());
                                                        TimeErrandUtils.putPrefString(MyApplication.getContext(),
                                                                "set_cookies_histories",
                                                                gson.toJson(bean.getCookie_list()));
                                                    }
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String url,
                                                                      Result.ErrorMsg errorMsg) {
                                                    super.onFailure(url, errorMsg);
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }

                                                @Override
                                                public void onError(int type, String info) {
                                                    super.onError(type, info);
                                                    if (reqFinishCallback != null) {
                                                        reqFinishCallback.onReqFinish();
                                                    }
                                                }
                                            });
                            RequestManager.getInstance(context).addToRequestQueue(request, tag);
                        } else if (reqFinishCallback != null) {
                            reqFinishCallback.onReqFinish();
                        }
                    }
                });
    }

    public interface SessionFinishCallback {
        void onReqFinish();
    }

    public interface LoginCallback {
        void toLogin();
    }

    private static void ignoreClick(View view) {

    }

    /**
     * 注销
     */
    private void signOut(Context context, View view) {
        // sendSignOutRequest runs first because it reads the hash from UserSession before
        // UserSession.logout runs. The steps that follow clear the passport, session, code and
        // cookies, then switch to visitor mode with privacy consent withdrawn and open the visitor
        // screen.
        EventTracker.logEvent(context, "me_zhxx_sign_out");
        sendSignOutRequest(context);
        //对接passport
        PassportManager.logout(context);
        UserSession.getInstance(context).logout();
        SessionStore.clear();
        clearLoginState();
        CookieManager.getInstance().removeAllCookie();
        StatisticsReporter.reportAction(context, StatisticsReporter.logoutAction);
        //游客模式
        AppPrefs.getInstanceWithContext(context).putBoolean("is_visitor", true);
        AndroidIdStore.setPrivacyAgreed(false);
        VisitorActvity.Companion.start(context);
    }

    /**
     * Null when no code is held; injectLoginScript treats null and empty alike.
     */
    public static String getCode() {
        if (codeBean == null) {
            return null;
        }
        return codeBean.getCode();
    }

    protected boolean isLoginInterceptEnabled() {
        return true;
    }

    /**
     * Logged-in users get a valid code, fetched first if it is missing or expired, injected into
     * the page; other users are passed to loginCallback when one is given.
     */
    public void loginIfNeeded(LoginCallback loginCallback) {
        if (isLoggedIn()) {
            if (isCodeExpired()) {
                fetchToken(context, new ReqFinishCallback() {
                    @Override
                    public void onReqFinish() {
                        injectLoginScript();
                    }
                }, null);
            } else {
                injectLoginScript();
            }
            return;
        }
        if (loginCallback != null) {
            loginCallback.toLogin();
        }
    }

    public boolean isLoginUrl(String url) {
        return isLoginInterceptEnabled() && url != null && url.startsWith("q://loginwap");
    }

    /**
     * Login is judged by uid alone: an empty uid or "0" means logged out.
     */
    public boolean isLoggedIn() {
        String uid = UserSession.getInstance(MyApplication.getContext()).getUid();
        return !TextUtils.isEmpty(uid) && !"0".equals(uid);
    }

    /**
     * Clears an empty or expired code as a side effect. Expiry compares getServerTimeDelta with
     * current_time plus expires_in; for example, current_time 1000 and expires_in 300 expire once
     * that value passes 1300.
     */
    private boolean isCodeExpired() {
        if (codeBean == null) {
            return true;
        } else if (TextUtils.isEmpty(codeBean.getCode())) {
            // pt-code为空,清空原code
            codeBean = null;
            return true;
        } else {
            //code存在,根据code的expires_in判断是否过期
            if (TimeErrandUtils.getServerTimeDelta() > codeBean.getCurrent_time() + codeBean.getExpires_in()) {
                codeBean = null;
                return true;
            }
        }
        return false;
    }


    /**
     * 刷新code
     */
    public void refreshCodeAndInject() {
        // Same steps as the logged-in branch of loginIfNeeded, without checking login.
        if (isCodeExpired()) {
            fetchToken(context, new ReqFinishCallback() {
                @Override
                public void onReqFinish() {
                    injectLoginScript();
                }
            }, null);
        } else {
            injectLoginScript();
        }
    }

    /**
     * 处理q://协议的url,已处理时返回true
     */
    public boolean shouldOverrideUrl(Context context, WebView view, String url) {
        // Returns true when a link was handled here and false for anything unmatched. The first
        // matching prefix wins, and the welfare task branches need context to be an Activity
        // because they cast it.
        if (context == null) {
            return false;
        }
        if (url.startsWith("q://welfare?app=gzq&task=first_post_thread")) {
            openPostThread((Activity) context);
        } else if (url.startsWith("q://welfare?app=gzq&task=post_thread")) {
            openPostThread((Activity) context);
        } else if (url.startsWith("q://welfare?app=gzq&task=reply_thread")) {
            Activity activity = (Activity) context;
            // Closes this screen, then posts the homepage tab id through ShareTracker.
            activity.finish();
            gotoHomepageTab(activity);
        } else if (url.startsWith("q://welfare?app=gzq&task=share_thread")) {
            Activity activity = (Activity) context;
            activity.finish();
            gotoHomepageTab(activity);
        } else if (url.startsWith("q://welfare?app=gz_circle&task=post_thread")) {
            openPostThread((Activity) context);
        } else if (url.startsWith("q://welfare?app=gz_circle&task=post_thread")) {
            openPostThread((Activity) context);
        } else if (url.startsWith("q://welfare?app=gzq&task=disclose_award")) {
            openSaleInfoPublish((Activity) context);
        } else if (url.startsWith("q://welfare?app=gzq&task=comment_insterst")) {
            Activity activity = (Activity) context;
            activity.finish();
            gotoSaleTab(context);
        } else if (url.startsWith("q://welfare?task=up_avatar")) {
            openEditInfo(context);
        } else if (url.startsWith("q://privacymanage/")) {
            AuthorityActivity.Companion.start(context);
        } else if (url.startsWith("q://cancleprivacy/")) {
            showDisagreePrivacyDialog(context);
        } else if (url.startsWith("q://myMessage")) {
            // These two branches use the helper's own context rather than the argument.
            MineMessageActivity.invoke(this.context, -1);
        } else if (url.startsWith("q://myTopic")) {
            int stringTab = StringUtils.parseIntOrZero(Uri.parse(url).getQueryParameter("tab"));
            MinePostActivity.invoke(this.context, stringTab);
        } else if (url.startsWith("q://loginwap")) {
            // Leaves visitor mode before opening the login screen.
            AppPrefs.getInstance().putBoolean("is_visitor", false);
            LoginActivity.start(context, true);
        }else {
            return false;
        }
        return true;
    }

    private void gotoSaleTab(Context context) {
        ShareTracker.postIntEvent(R.id.sale);
    }

    private void openPostThread(Activity activity) {
        CirclePostsAddActivity.launch(activity);
    }

    private void openEditInfo(Context context) {
        EditinfoActivity.invoke(context);
    }

    private void gotoHomepageTab(Activity activity) {
        ShareTracker.postIntEvent(R.id.homepage);
    }

    private void openSaleInfoPublish(Activity activity) {
        SaleInfoPublishActivity.start(activity);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            // url为空不加载
            return;
        }
        // Kept in the field so that the sync callback loads the most recent URL requested on this
        // helper.
        this.url = url;
        if (!isLoggedIn()) {
            // Logged-out users have the code and cookies cleared, so the page sees no previous
            // session.
            clearLoginState();
            loadUrlWithHeaders(webView, null, this.url);
        } else {
            if (isXkeyExpired()) {
                // With no valid xkey, cookies are synced first, and the page loads in the
                // callback, which syncLoginSession calls on success, failure and error alike.
                syncLoginSession(context, new SessionFinishCallback() {
                    @Override
                    public void onReqFinish() {
                        loadUrlWithHeaders(webView,
                                null, PassportWebHelper.this.url);
                    }
                }, tag);
            } else {
                // The cached list is applied to CookieManager again before loading; isXkeyExpired
                // has just shown that it is not empty.
                syncCookies(context, cookieResult.getCookies());
                loadUrlWithHeaders(webView, null, this.url);
            }
        }
    }

    /**
     * xkey是否过期.
     *
     * @return false 没有过期.
     */
    private static boolean isXkeyExpired() {
        //取cookie中,优先取内存
        List<CookieBean> cookies = getCookies();
        // xkey is valid only if it is in the cached list, its expire value parses as a number not
        // below getServerTimeDelta, and the WebView still holds the same value for its domain. A
        // parse failure, an expired value or a mismatch clears all cookies, while an empty list or
        // a missing xkey returns true without clearing.
        if (cookies == null || cookies.size() == 0) {
            return true;
        }

        for (CookieBean cookie : cookies) {
            if ("xkey".equals(cookie.getName())) {
                long expire = 0;
                try {
                    expire = Long.parseLong(cookie.getExpire());
                } catch (Exception e) {
                    //过期时间解析不出来
                    clearCookies();
                    return true;
                }

                // Equal times still count as valid; for example, expire 2000 is expired once the
                // server value reaches 2001.
                if (TimeErrandUtils.getServerTimeDelta() > expire) {
                    //过期
                    clearCookies();
                    return true;
                }

                String cookieValue = PassportWebHelper.getCookieValue(cookie.getDomain(),
                        cookie.getName());
                if (TextUtils.isEmpty(cookieValue) || !cookieValue.equals(cookie.getValue())) {
                    //取不出来或者取出来不等,说明被清掉了
                    clearCookies();
                    return true;
                }
                // Only the first xkey entry in the list is examined.
                return false;
            }
        }
        return true;
    }

    private void injectLoginScript() {
        // This class sets the flag but never clears it, so each helper injects at most once.
        if (loginScriptInjected) {
            return;
        }
        String code = PassportWebHelper.getCode();
        // With no code nothing is injected and the flag stays false, so a later call can try
        // again.
        if (!TextUtils.isEmpty(code)) {
            // 转义后放入js单引号字符串
            String safeCode = code.replace("\\", "\\\\").replace("'", "\\'");
            // Calls the page's loginForMmqCode and reports success to window.LoginUtils. Any
            // exception, including a missing function, is reported to onLoginForMmqCodeNotDefined
            // instead.
            String loginScript =
                    "function(){" +
                            "try{" +
                            "loginForMmqCode('" + safeCode + "',1);" +
                            "window.LoginUtils.onLoginForMmqCodeSuccess();" +
                            "}catch(e){" +
                            "window.LoginUtils.onLoginForMmqCodeNotDefined();" +
                            "}" +
                            "}";
            try {
                // Wrapping the function as (...)() makes the javascript: URL run it at once.
                webView.loadUrl("javascript:(" + loginScript + ")()");
                loginScriptInjected = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when there is no WebView. A malformed URL or any other exception is only
     * logged, and nothing loads.
     */
    public static void loadUrlWithHeaders(WebView mWebView, Map<String, String> mExtraHeaders,
                                          String mUrl) {
        if (mWebView == null) return;
        try {
            URL url = new URL(mUrl);
            HashMap<String, String> headers = null;
            if (mExtraHeaders == null) {
                headers = new HashMap<>();
            } else {
                // Extra headers must be a HashMap, since the map is cast and then added to in
                // place.
                headers = (HashMap<String, String>) mExtraHeaders;
            }
            // DnsCache.resolve receives the URL and the header map and returns the URL that is
            // actually loaded; the cto-App header is added afterwards.
            mUrl = DnsCache.resolve(url, headers).toString();
            headers.put("cto-App", UrlConstants.USER_AGENT);
            mWebView.loadUrl(mUrl, headers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendSignOutRequest(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("hash", UserSession.getInstance(context).getHash());
        // The error callbacks are empty, so the local sign-out goes ahead whatever the server
        // answers.
        JsonRequest<BaseBean> mServerJsonRequest = new JsonRequest<BaseBean>(context, UrlConstants.LOGOUT_URL, RequestParamUtils.withDefaultParams(
                params), BaseBean.class, new HttpCallback<BaseBean>(context) {
            @Override
            protected void showErrorMsg(String url, cn.albevex.cityquan.http.Result.ErrorMsg errorMsg) {
            }

            @Override
            protected void showError(int type, String info) {
            }

            @Override
            protected void handleCreditInfo(String url, BaseBean data) {
                super.handleCreditInfo(url, data);

            }

        });
        // A millisecond time stamp gives this request a tag of its own, separate from any page
        // tag.
        RequestManager.getInstance(context).addToRequestQueue(mServerJsonRequest, System.currentTimeMillis());
    }
}
