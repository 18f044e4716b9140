/*
 * Hosts the in-app points-mall web pages by extending the credit-page base activity with a
 * restyled title bar, slide transitions, sharing, clipboard copy and a login round trip.
 * loadCreditPage asks the app server for an auto-login address signed with the user's uid and
 * hash. It then either loads that address into a given WebView or starts this activity on it. When
 * a page asks for login, onLoginClick remembers the page address and opens the login screen;
 * onActivityResult then rebuilds the signed address for that page and reloads it once a uid
 * exists. onCreate creates the share popup that the share callback uses, and onDestroy clears it.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.albevex.cityquan.bean.DuibaDataBean;
import cn.albevex.cityquan.bean.ShareContentWebpage;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.duiba.CreditActivity;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;

import com.lorvotia.activity.R;

import java.util.HashMap;

import app.popup.SharePopup;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.CreditSync;
import app.user.UserSession;

public class DuibaActivity extends CreditActivity implements CreditActivity.CreditsListener {
    private SharePopup shareHelper;
    /**
     * True once a uid exists, either at creation or after a login reload; it stops
     * onActivityResult from fetching a new login address on every later result.
     */
    private boolean loggedIn;
    /**
     * Page address captured when a page requested login; onActivityResult reads it once and then
     * clears it.
     */
    private String pendingUrl;

    public static void open(Context context) {
        // With no WebView and no redirect, the server's answer opens a new instance of this
        // activity on the mall's default landing page.
        loadCreditPage(context, null, null, null);
    }

    public static void openUrl(Context context, String url) {
        openUrlInNewTask(context, url, false);
    }

    public static void openUrlInNewTask(Context context, String url, boolean newTask) {
        Intent intent = new Intent(context, DuibaActivity.class);
        intent.putExtra("url", url);
        // Title bar colors are passed as extras, read as strings from color resources.
        intent.putExtra("navColor", context.getResources().getString(R.color.common));
        intent.putExtra("titleColor", context.getResources().getString(R.color.white));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Sets the shared static flag right after the start request, on every open that goes
        // through this method.
        CreditSync.creditsPending = true;
    }
    //判断是否是积分商城页面
    public static boolean isDuibaUrl(String url) {
        // A null url gives false, as does any address that does not begin with exactly one of the
        // two prefixes, such as a subdomain or another host.
        return (url != null) && (url.startsWith("http://" + "www.duiba.com.cn") || url.startsWith("https://"
                + "www.duiba.com.cn"));
    }

    public static void loadCreditPage(Context context, final WebView webView, String url, LoadDialog dialog) {
        if (context == null) {
            return;
        }
        if (dialog == null) {
            // If building a dialog throws, the request still goes ahead with no dialog and no
            // cancel-on-dismiss.
            try {
                dialog = new LoadDialog(context);
            } catch (Exception e) {
                dialog = null;
            }
        }
        if (dialog != null) {
            dialog.show();
        }
        final LoadDialog loadingDialog = dialog;

        HashMap<String, String> params = new HashMap<String, String>();
        // The redirect parameter is sent only when a target page is known; otherwise it is left
        // out.
        if (url != null) {
            params.put("redirect", url);
        }
        String uid = UserSession.getInstance(context).getUid();
        params.put("uid", uid);
        String hash = UserSession.getInstance(context).getHash();
        params.put("hash", hash);
        JsonRequest<DuibaDataBean> request = new JsonRequest<>(context,
                RequestParamUtils.buildSignedUrl(UrlConstants.getDuibaAutoLoginUrl(), params),
                DuibaDataBean.class, new HttpCallback<DuibaDataBean>(context) {
            @Override
            protected void handleCreditInfo(String url, DuibaDataBean data) {
                super.handleCreditInfo(url, data);
                if (data != null && !TextUtils.isEmpty(data.getUrl())) {
                    if (webView != null) {
                        webView.loadUrl(data.getUrl());
                    } else {
                        // With no WebView, a new screen opens on the returned address; NEW_TASK is
                        // added only when the context's class name contains
                        // ReceiverRestrictedContext, the context given to a broadcast receiver,
                        // which Android requires that flag for.
                        DuibaActivity.openUrlInNewTask(context, data.getUrl(), context.getClass()
                                .getName().contains("ReceiverRestrictedContext"));
                    }
                } else {
                    // A null result or an empty address only shows a server-error toast, and
                    // nothing is loaded or opened.
                    ToastUtil.showStringResToast(R.string.server_error);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });

        // The timestamp tag ties the request to the dialog: dismissing the dialog cancels every
        // request carrying this tag, and that includes the dismiss in onFinish after completion.
        // Two calls in the same millisecond would share one tag.
        String tag = String.valueOf(System.currentTimeMillis());
        RequestManager.getInstance(context).addToRequestQueue(request, tag);

        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    RequestManager.getInstance(context).cancelRequests(tag);
                }
            });
        }
    }
    //初始化标题栏
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The button is removed and added again so the new layout params take effect: anchored
        // left, vertically centered, with 10dp right padding.
        titleBarLayout.removeView(backButton);
        backButton.setPadding(0, 0, CreditActivity.dip2px(this, 10.0F), 0);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setBackgroundResource(android.R.color.transparent);
        backButton.setImageResource(R.drawable.btn_back_selector);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBarLayout.addView(backButton, backParams);
        titleView.setTextSize(19.0F);
        rightText.setTextSize(17.0F);
    }

    @Override
    public void finish() {
        super.finish();
                // Leaving slides this screen out to the right, the reverse of
                // applyEnterTransition.
                overridePendingTransition(R.anim.fade_scale_none,
                        R.anim.right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            // The share popup sees the result before the base class handles it.
            shareHelper.handleActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result, not only request 100, triggers this check; it reloads only on the
        // first change from no uid to a uid, after which loggedIn stays true.
        if (!loggedIn && UserSession.getInstance(this).hasUid()) {
            // 登陆成功后，取原地址重新打开
            String url = pendingUrl != null ? pendingUrl : webView.getUrl();
            pendingUrl = null;
            loggedIn = true;
            // A null dialog lets loadCreditPage create its own; since the WebView is given, the
            // new address loads in this screen.
            loadCreditPage(this, webView, url, null);
        }
    }

    @Override
    public void onLocalRefresh(WebView wv, String url) {
    }

    @Override
    public void onLoginClick(WebView wv, String url) {
        startActivityForResult(new Intent(this, LoginActivity_.class), 100);
        // The address is stored after the start call, which is still in time because the result is
        // delivered later.
        pendingUrl = url;
    }

    @Override
    public void onShareClick(WebView wv, String url, String imageUrl, String title, String content) {
        String appName = getString(cn.albevex.jssdk.R.string.app_name);
        // A blank title becomes the app name and the content stays as given or becomes empty; for
        // example, title "" with content null gives the app name and "".
        if (StringUtils.isBlankOrNull(title)) {
            title = appName;
            content = TextUtils.isEmpty(content) ? "" : content;
        } else {
            // A real title with blank content fills the share_content format with the app name and
            // that title.
            content = StringUtils.isBlankOrNull(content) ? String.format(getString(R.string.share_content),
                    appName, title) : content;
        }
        ShareContentWebpage shareContent;
        // Without an image address, the bundled share icon is used.
        if (StringUtils.isBlankOrNull(imageUrl)) {
            shareContent = new ShareContentWebpage(title, content, url, R.drawable.icon_share);
        } else {
            shareContent = new ShareContentWebpage(title, content, url, imageUrl);
        }
        // shareHelper is null after onDestroy, so this relies on the callback arriving while the
        // activity is alive.
        shareHelper.setShareContent(shareContent);
        shareHelper.show(findViewById(android.R.id.content));
        shareHelper.update();
    }

    @Override
    public void onCopyCode(WebView wv, String code) {
        if (StringUtils.copyToClipboard(this, code)) {
            ToastUtil.showTextToast("已复制到剪贴板");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity through the base class's static instance field; onDestroy resets
        // it to null.
        instance = this;
        shareHelper = new SharePopup(this);
        loggedIn = UserSession.getInstance(this).hasUid();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        shareHelper = null;
        super.onDestroy();
    }
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Every start overload applies the same enter animation after starting.
        applyEnterTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        applyEnterTransition();
    }
    protected void applyEnterTransition() {

            // The new screen slides in from the right while this one stays behind it.
            overridePendingTransition(R.anim.right_in,
                    R.anim.fade_scale_none);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyEnterTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        applyEnterTransition();
    }

}
