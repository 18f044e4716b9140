/*
 * Hosts a web page in a fragment chosen by the type extra, using AndroidAnnotations. The invoke
 * methods start the generated WebViewActivity_ subclass, which injects the extras and views and
 * calls initView once the views are bound. Blank URLs, and URLs that DuibaActivity.isDuibaUrl
 * accepts, never open here. Back presses, title changes, activity results and sharing all go
 * through the fragment. The share popup is created in onCreate and handed to the fragment when the
 * share button is tapped.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.popup.SharePopup;

import cn.albevex.cityquan.fragment.BaseWebFragment;
import cn.albevex.cityquan.fragment.PhonePasswordWebFragment;
import cn.albevex.cityquan.fragment.RegWebFragment;
import cn.albevex.cityquan.fragment.WebFragment;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.JsShareInterface;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ListViewUtil;

import com.lorvotia.activity.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends SwipeActivity implements BaseWebFragment.WebChangeListener {
    @ViewById
    TextView tv_title, tv_right;
    @ViewById
    ImageView iv_back;
    @ViewById
    RelativeLayout header;
    @Extra
    String url, title;

    @Extra
    int type;

    /**
     * Used only by PhonePasswordWebFragment. The shorter invoke overloads pass -1.
     */
    @Extra(CODE_TYPE)
    int codeType;

    public static final int TYPE_COMMON = 0;
    public static final int TYPE_PHONE = 1;

    public static final int TYPE_WEB_REG = 2;
    public static final int TYPE_PHONE_NONE = 100;
    public static final int TYPE_PHONE_UCBIND = 101;
    public static final int TYPE_PHONE_UCUNBIND = 102;

    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String CODE_TYPE = "codetype";
    /**
     * Assigned once in initView. urlCanShare, onShare and scrollToTop all reach the page through
     * it.
     */
    BaseWebFragment fragment;

    public SharePopup getSharePop() {
        return mPopWinShare;
    }

    private SharePopup mPopWinShare;

    /**
     * Creates the popup only once, and hides it with its animation when its content view loses
     * focus.
     */
    private void initSharePopupWindow() {
        if (mPopWinShare == null) {
            mPopWinShare = new SharePopup(WebViewActivity.this);

            mPopWinShare.getContentView().setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus)
                                mPopWinShare.hideWithAnimation();
                        }
                    });
        }
    }

    /**
     * True means the caller must not start this activity. Blank URLs are dropped without notice,
     * and accepted credit URLs open through DuibaActivity.loadCreditPage.
     */
    private static boolean interceptUrl(Context context, String url) {
        if (StringUtils.isBlankOrNull(url)) {
            return true;
        }
        if (DuibaActivity.isDuibaUrl(url)) {
            DuibaActivity.loadCreditPage(context, null, url, null);
            return true;
        }
        return false;
    }

    public static void invoke(Context context, String url, String title) {
        invoke(context, url, title, TYPE_COMMON);
    }

    public static void invoke(Context context, String url, String title, int type) {
        invoke(context, url, title, type, -1);
    }

    /**
     * Every invoke overload ends here, with TYPE_COMMON and codeType -1 as the defaults.
     */
    public static void invoke(Context context, String url, String title, int type, int codeType) {
        if (interceptUrl(context, url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity_.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(TYPE, type);
        intent.putExtra(CODE_TYPE, codeType);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a start from a context that is not an activity. The empty
     * title lets onChangeTitle show the page's own title.
     */
    public static void invokeFromPush(Context context, String url) {
        if (interceptUrl(context, url)) {
            return;
        }

        Intent intent = new Intent(context, WebViewActivity_.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, "");
        intent.putExtra(TYPE, TYPE_COMMON);
        intent.putExtra(CODE_TYPE, -1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sharing needs all three: a fragment that intercepts back, a non-empty url, and a noshare
     * parameter other than "1". A url ending in ?noshare=1 hides the button; a missing parameter
     * falls back to "0", so sharing stays on.
     */
    private boolean urlCanShare() {
        if (!fragment.interceptsBack()) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return !"1".equals(StringUtils.getUrlParam(url, "noshare", "0"));
    }
    @AfterViews
    void initView() {
        // The header is tinted pink1 when the launch url contains the decoration_url string.
        if (url.contains(getString(R.string.decoration_url))){
            header.setBackgroundColor(ContextCompat.getColor(this, R.color.pink1));
        }
        if (!StringUtils.isBlankOrNull(title)) {
            tv_title.setText(title);
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        fragment = null;
        // Any type other than TYPE_PHONE or TYPE_WEB_REG, including the 100 to 102 constants, gets
        // a plain WebFragment.
        switch (type) {
            case TYPE_PHONE:
                fragment = PhonePasswordWebFragment.newInstance(url, title, codeType);
                break;
            case TYPE_WEB_REG:
                fragment = RegWebFragment.newInstance(url, title);
                break;
            case TYPE_COMMON:
            default:
                fragment = WebFragment.newInstance(url, title);
                break;
        }
        transaction.add(cn.albevex.jssdk.R.id.content, fragment);
        transaction.commit();
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.header), this);

        // When the fragment intercepts back, the back icon becomes a close icon, matching iv_back,
        // which then closes the screen.
        if (fragment.interceptsBack())
            iv_back.setImageResource(R.drawable.btn_close_selector);
        if (urlCanShare()) {
            tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.detail_icon2, 0, 0, 0);

        } else {
            tv_right.setVisibility(View.GONE);
        }
    }

    /**
     * When the fragment intercepts back, this skips the page history and closes directly.
     * Otherwise it goes through onBackPressed, so the page can step back first.
     */
    @Click({
            R.id.iv_back
    })
    void iv_back() {
        if (fragment != null && fragment.interceptsBack()) {
            super.onBackPressed();
        } else {
            onBackPressed();
        }
    }

    /**
     * The share popup sees the result first, then the fragment, and then the activity's own
     * handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPopWinShare != null) {
            mPopWinShare.handleActivityResult(this, requestCode, resultCode, data);
        }
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The screen closes only when fragment.goBack() returns true; otherwise the page consumes the
     * back press.
     */
    @Override
    public void onBackPressed() {
        if (fragment != null) {
            if (fragment.goBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A caller-given title wins for every type except TYPE_COMMON. Otherwise a non-blank page
     * title replaces the text. A blank one falls back to the app name, except when the caller's
     * title is still the text on screen.
     */
    @Override
    public void onChangeTitle(String newTitle) {
        if (!StringUtils.isBlankOrNull(title)
                && type != TYPE_COMMON) {
            return;
        }
        if (StringUtils.isBlankOrNull(newTitle)) {
            if (StringUtils.isBlankOrNull(title) || !title.equals(tv_title.getText())) {
                tv_title.setText(getString(cn.albevex.jssdk.R.string.app_name));
            }
        } else {
            tv_title.setText(newTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeAnyWhere = false;
        initSharePopupWindow();

    }

    public TextView getTv_right() {
        return tv_right;
    }

    /**
     * The title comes from the caller, then from the fragment, then from the app name, in that
     * order; the app-name case gets an empty description. Any other case formats share_content
     * with the app name and title. The shared URL is the fragment's current URL, not the launch
     * url.
     */
    @Click(R.id.tv_right)
    void onShare() {
        String appName = getString(cn.albevex.jssdk.R.string.app_name);
        String shareTitle = title;
        String shareDesc = null;
        if (StringUtils.isBlankOrNull(shareTitle)) {
            shareTitle = fragment.getTitle();
            if (StringUtils.isBlankOrNull(shareTitle)) {
                shareTitle = appName;
                shareDesc = "";
            }
        }
        if (shareDesc == null) {
            shareDesc = String.format(getString(R.string.share_content), appName,
                    shareTitle);
        }
        JsShareInterface.Share share = new JsShareInterface.Share();
        share.mshareTitle = shareTitle;
        share.mshareDesc = shareDesc;
        share.mshareUrl = fragment.getCurrentUrl();
        fragment.shareWith(share, R.drawable.icon_share, getSharePop(), findViewById(cn.albevex.jssdk.R.id.content));
        EventTracker.logEvent(WebViewActivity.this, "web_view_share");
    }

    /**
     * Forwards to the hosted fragment.
     */
    @Override
    public void scrollToTop() {
        fragment.scrollToTop();
    }

}
