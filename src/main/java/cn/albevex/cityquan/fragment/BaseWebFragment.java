/*
 * Hosts a WebView page inside a fragment and connects it to the app's login, sharing, file-picking
 * and dialing features. initWebView configures the settings, registers the JavaScript objects,
 * installs the two clients and then loads the first URL through PassportWebHelper; the clients and
 * bridge listeners depend on fields set along that path. The WebView client intercepts navigation,
 * and the chrome client handles alerts, progress, titles and file choosers. Results from the login
 * screen and the image picker come back through onActivityResult and are passed on to the page,
 * either as a JavaScript call or through the stored file-chooser callback.
 */
package cn.albevex.cityquan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.jsbridge.AppJsBridge;
import app.popup.SharePopup;
import app.user.UserSession;
import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import cn.albevex.cityquan.activity.DuibaActivity;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.WebViewActivity_;
import cn.albevex.cityquan.http.passport.PassportWebHelper;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.JsShareInterface;
import cn.albevex.cityquan.util.NetworkUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.KitkatCompatWebview;
import cn.albevex.cityquan.view.ObservableWebView;
import cn.albevex.jssdk.WebViewBaseInterface;
import cn.albevex.jssdk.bean.AliBCBean;
import cn.albevex.jssdk.bean.ButtonInfor;
import cn.albevex.jssdk.bean.Ext;
import cn.albevex.jssdk.bean.GoBackCallBackBean;
import cn.albevex.jssdk.bean.IsRefresWebBean;
import cn.albevex.jssdk.bean.OpenNewWebInforModel;
import cn.albevex.jssdk.bean.WebLoginMethodBean;
import cn.albevex.jssdk.listener.BaseListener;
import cn.albevex.jssdk.web.SingleWebActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import model.FeedbackEntry;
import factory.FeedbackEntryFactory;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("ALL")
public class BaseWebFragment extends BaseFragment {
    String url;
    String title;
    WebChangeListener listener;
    ProgressBar progressBar;
    /**
     * Created in setupInterfaces; onPageStarted checks it for null because a subclass may skip
     * creating it.
     */
    private AppJsBridge webViewHelper;
    private JsShareInterface shareInterface;
    private UserSession userManager;
    protected PassportWebHelper passportHelper;
    ObservableWebView webView;
    /**
     * Pending chooser callback from the single-Uri openImageChooser path; it is cleared after one
     * delivery so the next chooser can register.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback from onShowFileChooser, which receives an array of Uris; it is cleared
     * after one delivery.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    WebViewBaseInterface webViewInterface;
    /**
     * Set to true in onPageFinished and back to false on each intercepted navigation; shareWith
     * checks it to decide whether to share straight away.
     */
    private boolean pageFinished = false;
    private Handler handler = new Handler();
    int state = 0;
    private boolean loginRequired=false;
    public interface WebChangeListener extends Serializable {
        void onChangeTitle(String title);
    }

    /**
     * Both bridge objects get their own listener from createBaseListener, so a subclass that
     * overrides that factory changes how both of them react to page requests.
     */
    void setupInterfaces() {
        webView.addJavascriptInterface(new BaseInterface(), "wapRegister");
        shareInterface = new JsShareInterface();
        shareInterface.injectInto(webView);
        webViewInterface = new WebViewBaseInterface(getActivity(), handler, webView,new RxPermissions(getActivity()));
        webViewInterface.setBaseListener(createBaseListener());
        webViewHelper = new AppJsBridge(getActivity(), handler, webView,new RxPermissions(requireActivity()));
        webViewHelper.setBaseListener(createBaseListener());
        webViewHelper.appendTo(webView);
    }

    void setupClients() {
        webView.setWebChromeClient(new BaseWebChromeClient());
        webView.setWebViewClient(new BaseWebViewClient());
    }

    void setupSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        // Appends the app's identifier to the WebView's default user agent rather than replacing
        // it, so pages can still detect the browser engine.
        String userAgent = settings.getUserAgentString();
        userAgent = userAgent + "; " + NetworkUtils.buildUserAgent(getActivity());
        settings.setUserAgentString(userAgent);
    }

    /**
     * Reports the outcome of the login activity to the page's JavaScript callback. On RESULT_OK it
     * syncs the session and then fetches a passport token, and status is "0" only when a non-empty
     * code came back; a failed token fetch gives "1". If the login is not OK, RESULT_CANCELED
     * gives "1" and any other result code gives "2", with an empty message and code.
     */
    protected void handleLoginResult(final WebLoginMethodBean loginBean, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            PassportWebHelper.syncLoginSession(getContext(), new PassportWebHelper.SessionFinishCallback() {
                @Override
                public void onReqFinish() {
                    PassportWebHelper.fetchToken(getContext(), new PassportWebHelper.ReqFinishCallback() {
                        @Override
                        public void onReqFinish() {
                            String msg;
                            String status;
                            String code;
                            if (PassportWebHelper.codeBean != null
                                    && !StringUtils.isEmptyText(PassportWebHelper.codeBean.getCode())) {
                                status = "0";
                                msg = "登录成功";
                                code = PassportWebHelper.codeBean.getCode();
                            } else {
                                status = "1";
                                msg = "获取passport令牌失败";
                                code = "";
                            }
                            invokeLoginCallback(loginBean.getJsmethod(), status, msg, code);
                        }
                    }, BaseWebFragment.this.getRequestTag());
                }
            }, getRequestTag());
        } else {
            String status = (resultCode == Activity.RESULT_CANCELED)?"1":"2";
            invokeLoginCallback(loginBean.getJsmethod(), status, "", "");
        }
    }

    /**
     * Calls the page function jsMethod with a JSON-like result object. The name must be a dotted
     * JavaScript identifier path, otherwise nothing is sent. For example, "app.onLogin" with
     * status "0" and code "ab" loads
     * javascript:app.onLogin({"code":"0","msg":"登录成功","data":{"code":"ab",...}}). JSONObject.quote
     * turns each value into a quoted, escaped string literal.
     */
    private void invokeLoginCallback(String jsMethod, String status, String msg, String code) {
        if (jsMethod == null || !jsMethod.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        webView.loadUrl(String.format("javascript:%s({\"code\":%s,\"msg\":%s,\"data\":{\"code\":%s,\"callback\":\"userMamaLoginCallBack\"}})",
                jsMethod,
                JSONObject.quote(status),
                JSONObject.quote(msg),
                JSONObject.quote(code)));
    }

    public boolean interceptsBack() {
        return false;
    }

    /**
     * Creates a new PassportWebHelper each time it is called, keyed by the WebView's hash code.
     * The WebView client uses this helper, so this method has to run before any navigation is
     * intercepted.
     */
    void loadPassportPage(String url) {
        passportHelper = new PassportWebHelper(getActivity(), webView, webView.hashCode());
        passportHelper.loadUrl(url);
    }

    /**
     * Moves back one page when there is history. It returns true only when there is no history to
     * go back to.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    protected void onPassportPageLoaded(WebView view, String url) {
        passportHelper.refreshCodeAndInject();
    }

    /**
     * Always stores the share data. It shares at once only when the current page has finished
     * loading.
     */
    public void shareWith(JsShareInterface.Share mshare, int sharIconResId, SharePopup mSharePopup, View contentView) {
        shareInterface.setup(mshare, sharIconResId, mSharePopup, contentView);
        if (pageFinished) {
            shareInterface.shareCurrent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 8888 comes from the image chooser started by the chrome client. The
        // single-Uri callback is served first, and the array callback receives an empty array when
        // the pick was cancelled or returned no data.
        if (requestCode == 8888) {
            Uri result = null;
            if (intent != null && Activity.RESULT_OK == resultCode) {
                result = intent.getData();
            }
            if (null != filePathCallback) {
                Uri resolvedUri = resolveFilePath(result);
                filePathCallback.onReceiveValue(resolvedUri);
                filePathCallback = null;
            } else if (null != filePathCallbacks) {
                Uri[] resolvedUri = new Uri[0];
                if (result != null) {
                    resolvedUri = new Uri[]{result};
                }
                filePathCallbacks.onReceiveValue(resolvedUri);
                filePathCallbacks = null;
            }
        } else if (requestCode == 136 && intent != null && intent.hasExtra("args_web_login")) {
            WebLoginMethodBean loginBean = (WebLoginMethodBean) intent.getSerializableExtra("args_web_login");
            handleLoginResult(loginBean,resultCode);

        }

        // Every result, whatever its request code, is also forwarded to the bridge's photo
        // handling and to the WebView itself.
        if (webViewInterface != null) {
            webViewInterface.formSelectPhoto(requestCode, intent);
        }
        webView.handleActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement WebChangeListener, otherwise this cast throws
        // ClassCastException.
        listener = (WebChangeListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserSession.getInstance(getActivity());
        loginRequired=userManager.hasUid();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Order matters here: the settings and JavaScript objects are in place before the clients, and
     * the first load creates the passportHelper that the clients dereference.
     */
    void initWebView() {
        state = 1;
        setupSettings();
        setupInterfaces();
        setupClients();
        loadPassportPage(url);
    }

    /**
     * Tears the WebView down inside a try block, so the activity is still finished if any cleanup
     * call throws.
     */
    protected void destroyAndFinish() {
        if (webView != null) {
            try {
                webView.stopLoading();
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
                webView.removeAllViews();
                webView.clearView();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getActivity().finish();
    }

    /**
     * Asks for the phone permission before dialing. The whole tel: URL is passed to ACTION_DIAL,
     * and a denied permission does nothing.
     */
    private void requestCall(String number) {
        String title = "为了让您联系到店家，我们会申请拨打电话权限。";
        FeedbackEntry permissionModel = FeedbackEntryFactory.callPhone(title);
        RequestPermissionHelperKt.requestPermission(getActivity(),
                new RxPermissions(getActivity()),
                permissionModel, () -> {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(number));
                    startActivity(dialIntent);
                    return null;
                },status -> null);
    }

    @Override
    public void scrollToTop() {
        webView.scrollTo(0, 0);
    }

    /**
     * Reads the MediaStore DATA column for the Uri. It returns null when the query gives no
     * cursor, the column is missing or there are no rows. The cursor is closed in every case.
     */
    protected String getRealPath(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(proj[0]);
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public Uri resolveFilePath(Uri uri) {
        if (uri == null || !"content".contains(uri.getScheme())) { // 不是 content 类型的 Uri 时直接返回
            return uri;
        }
        String filePath = getRealPath(uri);
        if (filePath != null) {
            return Uri.parse(filePath.contains("file://") ? filePath : "file://" + filePath);
        }
        return uri;
    }

    public String getCurrentUrl() {
        return webView.getUrl();
    }

    /**
     * Subclasses can override this to supply their own reactions to bridge events.
     */
    public WebBaseListener createBaseListener() {
        return new WebBaseListener();
    }


    public String getTitle() {
        return title;
    }




    /**
     * WebChromeClient subclass handles UI-related calls.
     * Note: think chrome as in decoration, not the Chrome browser
     */
    public class BaseWebChromeClient extends KitkatCompatWebview.CompatChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the alert text as a toast and cancels the JsResult, so the page's alert()
            // returns without a dialog.
            ToastUtil.showTextToast(message);
            result.cancel();
            return true;
        }

        /**
         * Stores the array callback and opens the same image picker as the single-Uri path. Both
         * paths end up in onActivityResult with request code 8888.
         */
        private void startFileChooser(ValueCallback<Uri[]> filePathCallback) {
            BaseWebFragment.this.filePathCallbacks = filePathCallback;
            startImageChooser();
        }

        private void startImageChooser(ValueCallback<Uri> filePathCallback) {
            BaseWebFragment.this.filePathCallback = filePathCallback;
            startImageChooser();
        }

        private void startImageChooser() {
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(Intent.createChooser(getImage, "完成操作需要使用"), 8888);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 100 and shown again for any lower value.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Keeps the last received title for getTitle, which the share logic uses as a
            // fallback.
            BaseWebFragment.this.title = title;
            if (listener != null) {
                listener.onChangeTitle(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            startFileChooser(filePathCallback);
            // Returning true tells the WebView that the callback will be answered later, from
            // onActivityResult.
            return true;
        }

        @Override
        public void openImageChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            super.openImageChooser(uploadFile, acceptType, capture);
            startImageChooser(uploadFile);
        }
    }

    public class BaseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any SSL error instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webViewHelper != null) {
                webViewHelper.loadUrl(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After marking the page as finished, it injects the passport code and then calls the
            // overridable hook, which by default injects again.
            pageFinished = true;
            passportHelper.refreshCodeAndInject();
            onPassportPageLoaded(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            pageFinished = false;
            if (passportHelper.isLoginUrl(url)) {
                // The login screen is started only when the helper calls toLogin. Its result comes
                // back as request code 136 without a login bean.
                passportHelper.loginIfNeeded(new PassportWebHelper.LoginCallback() {
                    @Override
                    public void toLogin() {
                        Intent intent = new Intent(getActivity(), LoginActivity_.class);
                        startActivityForResult(intent, 136);
                    }
                });
                return true;
            }
            if (DuibaActivity.isDuibaUrl(url)) {
                DuibaActivity.openUrl(getActivity(), url);
                // Duiba URLs open in their own activity, and this WebView steps back one page.
                webView.goBack();
                return true;
            }
            if (passportHelper.shouldOverrideUrl(getContext(), view, url)) {
                return true;
            }
            if (url.startsWith("tel")) {
                try {
                    requestCall(url);
                } catch (Exception e) {
                    // 拨号失败时忽略
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class BaseInterface {

        @JavascriptInterface
        public void pageForward() {
            // JavascriptInterface methods run on a WebView background thread, so the navigation is
            // posted to the UI thread's handler. It goes back when there is history, otherwise it
            // finishes the activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != webView) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            getActivity().finish();
                        }
                    }
                }
            });
        }
    }

    public class WebBaseListener extends BaseListener {
        @Override
        public void navRightButtonInfo(ButtonInfor button) {
            super.navRightButtonInfo(button);
            if (button == null) return;
            if (getActivity() instanceof WebViewActivity_) {
                String shareTitle = null;
                String shareContent = "";
                String shareUrl = "";
                String appName = getString(cn.albevex.jssdk.R.string.app_name);
                if (!StringUtils.isBlankOrNull(shareUrl)) {
                    shareTitle = "";
                    shareContent = null;
                } else {
                    shareTitle = getTitle();
                    if (StringUtils.isBlankOrNull(shareTitle)) {
                        shareTitle = appName;
                    } else {
                        shareContent = null;
                    }
                }

                if (null == shareContent) {//拼接可自定义分享内容
                    shareContent = String.format(getString(com.lorvotia.activity.R.string.share_content), appName, shareTitle);
                }
                JsShareInterface.Share mshare = new JsShareInterface.Share();
                mshare.mshareTitle = shareTitle;
                mshare.mshareDesc = shareContent;
                mshare.mshareUrl = getCurrentUrl();

                shareInterface.setup(mshare, com.lorvotia.activity.R.drawable.icon_share, ((WebViewActivity_) getActivity()).getSharePop(), ((WebViewActivity_) getActivity()).findViewById(cn.albevex.jssdk.R.id.content));

                // Type 3 asks the page for its share data, but only when ext is present. Type 4
                // shares the prepared data at once. Other types only set up the share data and log
                // the event.
                switch (button.type) {
                    case 3:
                        if (button.ext != null) {
                            shareInterface.requestShareData(webView);
                        }
                        break;
                    case 4:
                        shareInterface.shareCurrent();
                        break;
                }
                EventTracker.logEvent(getContext(), "web_view_share");
            }
        }

        @Override
        public void onWebGoBackClick() {
            super.onWebGoBackClick();
            webView.goBack();
        }

        @Override
        public void onWebFinishClick() {
            super.onWebFinishClick();
            // Sets RESULT_OK before finishing so the calling activity sees a normal close.
            getActivity().setResult(Activity.RESULT_OK);
            destroyAndFinish();
        }

        @Override
        public void onGoBackCallBack(GoBackCallBackBean goBackCallBack) {
            super.onGoBackCallBack(goBackCallBack);
            // A null bean closes the page. A status of "1" does nothing. Otherwise opt "1" goes
            // back, opt "2" closes, and any other opt does nothing.
            if (goBackCallBack == null) {
                destroyAndFinish();
            } else {
                if (!"1".equals(goBackCallBack.getStatus())) {
                    if ("1".equals(goBackCallBack.getOpt())) {
                        webView.goBack();
                    } else if ("2".equals(goBackCallBack.getOpt())) {
                        destroyAndFinish();
                    }
                }
            }
        }

        @Override
        public void onImageClick(List<String> images, int selectPosition) {
            super.onImageClick(images, selectPosition);
        }

        @Override
        public void isOpenDragRefresh(IsRefresWebBean isRefreshWeb) {
            super.isOpenDragRefresh(isRefreshWeb);
        }

        @Override
        public void navRightButtonInfo1(ButtonInfor buttonInfor) {
            super.navRightButtonInfo1(buttonInfor);
        }

        @Override
        public void navBottomButtonInfo(ButtonInfor buttonInfor) {
            super.navBottomButtonInfo(buttonInfor);
        }

        @Override
        public void openNewWeb(OpenNewWebInforModel model) {
            super.openNewWeb(model);
            // A null model is ignored. Otherwise the page's title, URL and back-to-close flag open
            // a separate web activity.
            if (model != null) {
                SingleWebActivity.toStartActivity(getActivity(), model.title, model.url, model.isBackToClose);
            }

        }

        @Override
        public void openAliDetailPage(AliBCBean bcBean) {
            super.openAliDetailPage(bcBean);
        }

        @Override
        public void openAliOrderPage(AliBCBean bcBean) {
            super.openAliOrderPage(bcBean);
        }

        @Override
        public void openAliShopPage(AliBCBean bcBean) {
            super.openAliShopPage(bcBean);
        }

        @Override
        public void openAliCartPage() {
            super.openAliCartPage();
        }

        @Override
        public void openAliUrlPage(AliBCBean bcBean) {
            super.openAliUrlPage(bcBean);
        }

        @Override
        public void openMamaLogin(WebLoginMethodBean loginBean) {
            super.openMamaLogin(loginBean);
            Intent intent = new Intent(getContext(), LoginActivity_.class);
            // The bean travels through the login activity so that onActivityResult can recover its
            // JavaScript callback name.
            intent.putExtra("args_web_login", loginBean);
            startActivityForResult(intent, 136);
        }

        @Override
        public void openSharePlatform(Ext ext) {
            super.openSharePlatform(ext);
        }
    }


}
