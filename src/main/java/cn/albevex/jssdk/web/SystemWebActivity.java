/*
 * Hosts a platform WebView page inside a native navigation bar and lets the page's script restyle,
 * refresh and close that screen. onCreate runs init, which finds the views, reads the target URL
 * and title from the launching intent, sets up the WebView and its clients, and attaches the
 * JavaScript bridge objects before the first loadUrl. Bridge callbacks arrive through
 * WebBaseListener and change the nav bar, pull-to-refresh state or navigation. Each page start
 * resets the nav bar, so a page's styling lasts only until the next navigation. Back handling runs
 * either through the page's script or through the WebView history, and the screen closes through
 * destoryView once there is nothing left to go back to.
 */
package cn.albevex.jssdk.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.albevex.jssdk.AppJsInterface;
import cn.albevex.jssdk.R;
import cn.albevex.jssdk.WebViewBaseInterface;
import cn.albevex.jssdk.bean.GoBackCallBackBean;
import cn.albevex.jssdk.bean.IsRefresWebBean;
import cn.albevex.jssdk.bean.OpenNewWebInforModel;
import cn.albevex.jssdk.inteface.CloseJavaScriptInterface;
import cn.albevex.jssdk.listener.BaseListener;
import cn.albevex.jssdk.util.ApplicationUtil;
import cn.albevex.jssdk.util.ImageUtil;
import cn.albevex.jssdk.util.JssdkMoreUtil;
import cn.albevex.jssdk.view.SuperSwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 原生系统内核
 */
public class SystemWebActivity extends Activity{
    public FrameLayout videoFrameLayout;
    public RelativeLayout top; // 头部导航
    public WebView mWebView;
    public ImageView mBottomButton;
    public TextView mRightButton1;
    public TextView mRightButton2;
    public TextView mRightShare;
    public TextView titleTv;
    public TextView tv_close;
    public TextView tv_back;
    public View shareView;
    public String urlPath = "";
    public String currentUrl = "";
    protected AlertDialog mShareDialog;
    /**
     * One page title per back/forward list index, kept by setTitle and trimmed by toKeyDown so the
     * header can show the previous page's title after going back.
     */
    private LinkedList<String> titleList = new LinkedList<String>();
    public WebViewBaseInterface mWebViewBaseInterface;
    public String volleyTag;
    public SuperSwipeRefreshLayout mSuperSwipeRefreshLayout;
    public WebSettings webSetting;

    private View statusBar;
    public int isBackToClose;
    public boolean isRegist;

    /**
     * Only checks that the JSON is non-empty; the JSON text is not passed into the script, so the
     * page's newWebCloseResult is called with no arguments.
     */
    public void SingleWebCloseResult(String calllBackJson) {
        if (!TextUtils.isEmpty(calllBackJson)) {
            if (mWebView != null) {
                mWebView.loadUrl("javascript:Mama.newWebCloseResult()");
            }
        }
    }

    public AppJsInterface appJsInterface;

    /**
     * Routes JS confirm dialogs, the end of full-screen video and page titles to native handling.
     */
    public class MMWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // Shows confirm() as a native dialog and returns true, so the WebView waits for this
            // dialog instead of showing its own.
            AlertDialog.Builder builder = new AlertDialog.Builder(SystemWebActivity.this);
            builder.setMessage(message);

            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.setNeutralButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
            // Non-cancelable so the JsResult always gets confirm or cancel; a dialog dismissed
            // without either would leave the page's confirm() call unanswered.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        // 隐藏全屏
        @Override
        public void onHideCustomView() {
            quitFullScreen();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Goes to the private setTitle, which reads the title from the current history item
            // rather than using this argument.
            setTitle(title);
        }
    }

    public class MMWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Empty URLs and everything other than tel-prefixed ones fall through to the default
            // WebView handling.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // Hands phone links to the dialer, and returns true even if no activity can handle the
            // intent, so the WebView never tries to load the tel URL itself.
            if (url.startsWith("tel")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    return true;
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resets the nav bar colors, the back icon and the right buttons at every page start,
            // so styling set by the previous page's script does not carry over.
            hideRightButton();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // currentUrl feeds estimateUrl and the bridge's loadUrl notice below.
            currentUrl = url;
            // When a history clear was requested, the flag is consumed here, after
            // doUpdateVisitedHistory has cleared the history during this load, and the cache mode
            // returns to LOAD_DEFAULT.
            if (needClearHistory) {
                needClearHistory = false;
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            if (mSuperSwipeRefreshLayout != null) {
                // Stops the pull-to-refresh spinner that onRefresh started with reload.
                mSuperSwipeRefreshLayout.setRefreshing(false, 1);
            }
            if (appJsInterface != null) {
                appJsInterface.loadUrl(currentUrl);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // While needClearHistory is true, every history update wipes the back list, so the
            // page being loaded becomes the only entry.
            if (needClearHistory) {
                mWebView.clearHistory();
            }
        }
    }

    /**
     * Looks at the entry one step back in the history; if its URL has mmforce=refresh, the cache
     * mode is switched to LOAD_NO_CACHE so the page about to be shown is fetched again, and
     * mmforce=back makes no change. Parse or lookup failures are printed and ignored, and every
     * path returns false.
     */
    private boolean estimateUrl() {
        try {
            Uri uri = Uri.parse(currentUrl);
            String mmforce = uri.getQueryParameter("mmforce");
            if (mWebView != null && mWebView.copyBackForwardList().getCurrentIndex() != 1) {
                String url = mWebView.copyBackForwardList().getItemAtIndex(mWebView.copyBackForwardList().getCurrentIndex() - 1)
                        .getUrl();
                if (!TextUtils.isEmpty(url)) {
                    uri = Uri.parse(url);
                    mmforce = uri.getQueryParameter("mmforce");
                    if (mmforce != null) {
                        switch (mmforce) {
                            case "back":
                                break;
                            case "refresh":
                                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Public flag read by MMWebViewClient; no code here sets it to true.
     */
    public boolean needClearHistory = false;// 是否需要清除加载的历史记录
    /**
     * When true, the next toKeyDown steps back two history entries instead of one and then resets
     * the flag.
     */
    protected boolean wxpaySuccess = false;

    /**
     * Receives requests from the page's script through the bridge objects and applies them to this
     * screen; view changes are posted with runOnUiThread because views may only be touched on the
     * main thread.
     */
    public class WebBaseListener extends BaseListener {
        @Override
        public void changeNavBackButtonColor(final String imgUrl) {
            super.changeNavBackButtonColor(imgUrl);
            runOnUiThread(new Runnable() {
                public void run() {
                    // Glide loads the image at 96x96 px, and the drawable is then drawn at 18dp
                    // square as the back button's left icon; a failed load leaves the current icon
                    // in place.
                    Glide.with(SystemWebActivity.this).load(imgUrl).into(new SimpleTarget<Drawable>(96, 96) {
                        @Override
                        public void onResourceReady(final Drawable resource, Transition<? super Drawable> glideAnimation) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    resource.setBounds(0, 0, ImageUtil.dip2px(SystemWebActivity.this, 18.0f), ImageUtil.dip2px(SystemWebActivity.this, 18));
                                    tv_back.setCompoundDrawables(resource, null, null, null);
                                }
                            });
                        }
                    });
                }
            });
        }

        @Override
        public void changeNavTitleColor(final String color) {
            super.changeNavTitleColor(color);
            if (TextUtils.isEmpty(color)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB or a color name; anything
                        // else throws and leaves the title color unchanged.
                        titleTv.setTextColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void isOpenDragRefresh(IsRefresWebBean bean) {
            super.isOpenDragRefresh(bean);
            if (bean == null || bean.data == null) return;
            if (mSuperSwipeRefreshLayout != null) {
                // isOpen 0 turns pull-to-refresh off; any other value turns it on.
                if (bean.data.isOpen == 0) {
                    mSuperSwipeRefreshLayout.setEnabled(false);
                } else {
                    mSuperSwipeRefreshLayout.setEnabled(true);
                }
            }
        }

        @Override
        public void changeNavShareButtonColor(String color) {
            super.changeNavShareButtonColor(color);
        }

        @Override
        public void onWebFinishClick() {
            super.onWebFinishClick();
            // RESULT_OK goes to the activity that started this one with startActivityForResult.
            setResult(RESULT_OK);
            destoryView();
        }

        @Override
        public void onWebGoBackClick() {
            super.onWebGoBackClick();
            toKeyDown();
        }

        @Override
        public void onchangeNavBGColor(final String color) {
            super.onchangeNavBGColor(color);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(color)) return;
                    // The status bar placeholder is shown and colored here, so the nav color also
                    // fills the area behind the system status bar.
                    ApplicationUtil.fullScreen(SystemWebActivity.this);
                    statusBar.setVisibility(View.VISIBLE);
                    int colorNav;
                    try {
                        colorNav = Color.parseColor(color);
                    } catch (IllegalArgumentException e) {
                        // An unparsable color falls back to the default status color for both the
                        // nav bar and the placeholder.
                        colorNav = ContextCompat.getColor(SystemWebActivity.this, R.color.web_status_color);
                    }
                    top.setBackgroundColor(colorNav);
                    // Exactly lowercase #ffffff keeps the default status color behind the status
                    // bar; any other spelling, such as #FFFFFF, uses the parsed color there too.
                    if ("#ffffff".equals(color)) {
                        statusBar.setBackgroundColor(ContextCompat.getColor(SystemWebActivity.this, R.color.web_status_color));
                    } else {
                        statusBar.setBackgroundColor(colorNav);
                    }
                }
            });
        }


        @Override
        public void openNewWeb(OpenNewWebInforModel bean) {
            super.openNewWeb(bean);
            if (bean != null) {
                // Opens the page in a new SingleWebActivity, passing on the bean's isBackToClose
                // value.
                SingleWebActivity.toStartActivity(SystemWebActivity.this, bean.title, bean.url, bean.isBackToClose);
            }
        }

        @Override
        public void onGoBackCallBack(GoBackCallBackBean bean) {
            super.onGoBackCallBack(bean);
            // A missing bean closes the screen.
            if (null == bean) {
                destoryView();
                return;
            }
            // Status "1" does nothing. For any other status, opt "1" goes back one step like the
            // back arrow and opt "2" closes the screen.
            if (!"1".equals(bean.getStatus())) {
                if ("1".equals(bean.getOpt())) {
                    toKeyDown();
                } else if ("2".equals(bean.getOpt())) {
                    destoryView();
                }
            }
        }
    }

    private void hideRightButton() {
        if (null != mRightButton1)
            mRightButton1.setVisibility(View.GONE);
        if (null != mRightButton2)
            mRightButton2.setVisibility(View.GONE);
        // chageNavReset restores the default nav colors and back icon on each call.
        chageNavReset();
    }

    /**
     * Builds the tag once from this instance's hash code and reuses it, so the same string is
     * returned for the whole life of the activity.
     */
    public Object getVolleyTag() {
        if (TextUtils.isEmpty(volleyTag)) {
            volleyTag = String.valueOf(hashCode());
        }
        return volleyTag;
    }

    /**
     * Shared with the bridge objects in initJS, which post messages 0 and 9 to it.
     */
    protected MyHandler mHandler = new MyHandler(this);

    /**
     * Use a static Handler class with a WeakReference.
     */
    public static class MyHandler extends Handler {
        /**
         * Weak so a pending message does not keep a closed activity alive; messages that arrive
         * after it is collected are dropped.
         */
        WeakReference<SystemWebActivity> mActivity;

        MyHandler(SystemWebActivity activity) {
            mActivity = new WeakReference<SystemWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SystemWebActivity activity = mActivity.get();
            if (activity == null) return;
            switch (msg.what) {
                case 0://页面关闭
                    activity.destoryView();
                    break;
                // 9 only dismisses mShareDialog if one exists.
                case 9:
                    if (activity.mShareDialog != null) {
                        activity.mShareDialog.dismiss();
                    }
                    break;
            }
        }
    }

    private void initView() {
        statusBar = findViewById(R.id.statusBar);
        // Sizes the placeholder to the system status bar height so the nav bar sits below it when
        // onchangeNavBGColor switches to full screen.
        statusBar.getLayoutParams().height = ApplicationUtil.getStatusBarHeight(this);

        mBottomButton = (ImageView) findViewById(R.id.mBottomButton);
        mRightButton1 = (TextView) findViewById(R.id.mRightButton1);
        mRightButton2 = (TextView) findViewById(R.id.mRightButton2);
        mRightShare = (TextView) findViewById(R.id.mRightShare);
        titleTv = (TextView) findViewById(R.id.title);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_back = (TextView) findViewById(R.id.tv_back);
        mWebView = (WebView) findViewById(R.id.mWebView);
        shareView = findViewById(R.id.share_bottom_layout);
        videoFrameLayout = (FrameLayout) findViewById(R.id.video);
        top = (RelativeLayout) findViewById(R.id.top);
        mSuperSwipeRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.mSuperSwipeRefreshLayout);
    }

    private void initViewEvents() {
        if (mSuperSwipeRefreshLayout == null) return;
        mSuperSwipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {

                if (mWebView != null) {
                    // A pull reloads the current page; onPageFinished then stops the spinner.
                    mWebView.reload();
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {

            }
        });
    }

    protected void chageNavReset() {
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.web_bg));
        statusBar.setBackgroundColor(ContextCompat.getColor(this, R.color.web_status_color));
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.web_title_color));

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.top_web_back_selector);
        // The default back icon is 21dp square, whereas an icon set by changeNavBackButtonColor is
        // drawn at 18dp.
        drawable.setBounds(0, 0, ImageUtil.dip2px(this, 21f), ImageUtil.dip2px(this, 21));
        tv_back.setCompoundDrawables(drawable, null, null, null);
    }

    protected void doSomething() {
        // Shows the back arrow and sets the close button's icon at 22dp square.
        tv_back.setVisibility(View.VISIBLE);
        Drawable dra = getResources().getDrawable(R.drawable.top_web_icon_close);
        dra.setBounds(0, 0, ImageUtil.dip2px(this, 22f), ImageUtil.dip2px(this, 22f));
        tv_close.setCompoundDrawables(dra, null, null, null);
    }

    private void initWebView() {
        // Clears form data and the whole cache before the first load, so the first page is not
        // served from an earlier session's cache.
        mWebView.clearFormData();
        mWebView.clearCache(true); // 清空缓存
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.requestFocus();
        webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        initWebViewListener();
    }

    private void initWebViewListener() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Takes focus back on every touch so inputs in the page can get the keyboard;
                // returning false leaves the event to the WebView's own handling.
                mWebView.requestFocus();
                return false;
            }
        });
        // Both clients are obtained through public factory methods, so a subclass can return its
        // own versions.
        mWebView.setWebViewClient(getMMWebViewClient());
        mWebView.setWebChromeClient(getMMWebChromeClient());

    }

    public MMWebChromeClient getMMWebChromeClient() {
        return new MMWebChromeClient();
    }

    public MMWebViewClient getMMWebViewClient() {
        return new MMWebViewClient();
    }

    private void onPauseForWebView() {
        try {
            // Calls WebView.onPause by reflection; any failure is printed and ignored.
            mWebView.getClass().getMethod("onPause").invoke(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses setFullScreen: restores portrait, drops the fullscreen flags, removes the video view
     * and shows the WebView and nav bar. Clearing the callback makes the next back press go to the page again.
     */
    private void quitFullScreen() {
        if (customViewCallback != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Tells the player that the full-screen view is gone before that view is
                    // removed.
                    customViewCallback.onCustomViewHidden();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    final WindowManager.LayoutParams attrs = getWindow()
                            .getAttributes();
                    // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    videoFrameLayout.removeAllViews();
                    mWebView.setVisibility(View.VISIBLE);
                    top.setVisibility(View.VISIBLE);
                    customViewCallback = null;
                }
            });
        }
    }

    /**
     * Non-null while a video is shown full screen; onKeyDown checks it to decide whether back
     * leaves full screen or navigates.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback = null;

    private void setFullScreen(final View view,
                               final IX5WebChromeClient.CustomViewCallback requestedOrientation) {
        if (requestedOrientation == null || view == null)
            return;
        // Stored before the UI runnable is posted, so a back press that arrives meanwhile already
        // sees full screen as active.
        this.customViewCallback = requestedOrientation;
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mWebView.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
                // The video view goes into videoFrameLayout while the page and nav bar are hidden,
                // and the screen turns landscape.
                videoFrameLayout.addView(view);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    private void setTitle(String title) {
        if (title != null) {
            try {
                WebBackForwardList webList = mWebView.copyBackForwardList();
                WebHistoryItem item = webList.getCurrentItem();
                int index = webList.getCurrentIndex();
                // The title argument is used only as a non-null check; the shown title comes from
                // the current history item.
                title = item.getTitle();
                // Keeps the list aligned with history indexes. For example, at index 2 a list of
                // size 3 has slot 2 replaced, while a list of size 2 gets the title appended.
                if (titleList.size() > index) {
                    titleList.set(index, title);
                } else {
                    titleList.add(title);
                }
                titleTv.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    protected void setUrlParams() {

    }


    /**
     * Back arrow and script-driven back. If the WebView can go back, it steps back in history and
     * updates the title. If not, it closes the screen and returns false.
     */
    public boolean toKeyDown() {
        if (mWebView.canGoBack()) {
            if (wxpaySuccess) {
                wxpaySuccess = false;
                // After a payment flow, going back two entries skips the intermediate page; if two
                // steps are not possible, nothing moves. This branch returns false.
                if (mWebView.canGoBackOrForward(-2)) {
                    mWebView.goBackOrForward(-2);
                }
            } else {
                wxpaySuccess = false;
                hideRightButton();
                if (estimateUrl()) {
                    if (titleList != null && titleList.size() > 0 && titleTv != null) {
                        titleTv.setText(titleList.getFirst());
                        titleList.clear();
                        titleList.add(titleTv.getText().toString());
                        return true;
                    }
                }
                // After goBack, the last stored title is dropped and the new last one is shown.
                // For example, [A, B, C] becomes [A, B] showing B, while a single-entry list keeps
                // its entry and shows it again.
                mWebView.goBack();
                if (titleList != null && titleList.size() > 0 && titleTv != null) {
                    if (titleList.size() == 1) {
                        titleTv.setText(titleList.getLast());
                    } else {
                        titleList.removeLast();
                        titleTv.setText(titleList.getLast());
                    }
                }
                return true;
            }
        } else {
            destoryView();
            return false;
        }
        return false;
    }

    public void checkPopPreStep(String step) {
        // The step code says where the request came from: "1" for the hardware back key and "2"
        // for the close button.
        WebViewBaseInterface.loadJsPopPreviousStep(mWebView, step);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a video is full screen in landscape, back only leaves full screen.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                    customViewCallback != null) {
                quitFullScreen();// 恢复屏幕
                return true;
            }
            checkPopPreStep("1");// 1: 手机上的返回键 2：点击导航栏X出发

            // Back is always consumed here, so the system never closes the activity directly;
            // leaving goes through checkPopPreStep.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initData() {

        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(this, "Error:Url is null!", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }
        // The "urlpath" and "title" extras are the ones written by toStartActivity.
        urlPath = intent.getStringExtra("urlpath");
        // Hook for subclasses to change urlPath before it is used; empty here.
        setUrlParams();
        currentUrl = urlPath;
        // The marker makes the URL open outside this app. Every occurrence is removed
        // (x_OPEN_OTHER_BROWSER_y becomes xy), the result goes to an ACTION_VIEW intent, and this
        // activity finishes.
        if (urlPath != null && urlPath.contains("_OPEN_OTHER_BROWSER_")) {
            urlPath = urlPath.replaceAll("_OPEN_OTHER_BROWSER_", "");
            Uri uri = Uri.parse(urlPath);
            Intent isystemInte = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(isystemInte);
            finish();
            return;
        } else if (getIntent().hasExtra("title")) {
            String title = getIntent().getStringExtra("title");
            titleTv.setText(title);
        }
    }

    public void initJS() {
        // 关闭调用JS
        new CloseJavaScriptInterface(mHandler).add(mWebView);
        //提供给html调用
        mWebViewBaseInterface = new WebViewBaseInterface(this, mHandler,
                mWebView, new RxPermissions(this));
        mWebViewBaseInterface.setBaseListener(getWebBaseListener());
        // Both bridge objects get the two right buttons, and both report to their own new
        // WebBaseListener instance.
        mWebViewBaseInterface.addRightView(mRightButton1, mRightButton2);
        mWebViewBaseInterface.addBottonView(mBottomButton);

        appJsInterface = new AppJsInterface(this, mHandler, new RxPermissions(this));
        appJsInterface.appendTo(mWebView);
        appJsInterface.setBottoms(mRightButton1, mRightButton2);
        appJsInterface.setNativeBack(new JssdkMoreUtil.NativeBack() {
            @Override
            public void url(String url) {
                // A URL reported by the bridge through NativeBack is only shown as a toast.
                Toast.makeText(SystemWebActivity.this, url, Toast.LENGTH_SHORT).show();
            }
        });
        appJsInterface.setBaseListener(getWebBaseListener());
        initShareJS();
    }

    public WebBaseListener getWebBaseListener() {
        return new WebBaseListener();
    }

    private void initShareJS() {
    }

    public void initViewEvent() {
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through the page's script just like the hardware back key,
                // rather than closing directly.
                checkPopPreStep("2");// 1: 手机上的返回键 2：点击导航栏X出发
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow moves through WebView history directly, without asking the page's
                // script.
                toKeyDown();
            }
        });
    }

    protected void destoryView() {
        if (mWebView != null) {
            // The WebView is paused and emptied before destroy; errors in the teardown are printed
            // so the screen still closes.
            onPauseForWebView();
            try {
                mWebView.stopLoading();
                mWebView.clearHistory();
                mWebView.clearFormData();
                mWebView.clearCache(true);
                mWebView.removeAllViews();
                mWebView.clearView();
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closes through onBackPressed, which empties the decor view and then lets the activity
        // finish.
        onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Empties the window's view tree after finishing, so the page's content is no longer
            // drawn while the screen closes.
            if (getWindow() != null && getWindow().getDecorView() != null) {
                ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toStartActivity(Activity activity, String title, String url, int requestCode) {
        // An empty URL starts nothing. Otherwise requestCode comes back to the caller's
        // onActivityResult when this screen closes.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, SystemWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("urlpath", url);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mama_system_web);
        //进行控件初始化
        init();
        // Loaded only after init, so the clients and JavaScript bridges are attached before the
        // first page runs.
        mWebView.loadUrl(urlPath);
    }
    private void init(){
        // Order matters: initView finds the views that every later step uses, and initWebView sets
        // up the clients before initJS attaches the bridges that report to them.
        initView();
        initViewEvents();
        initData();
        initWebView();
        initJS();
        initViewEvent();
        doSomething();
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Calls WebView.onResume by reflection, paired with onPauseForWebView; it also clears
            // a refresh spinner left running when the activity was paused.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != mSuperSwipeRefreshLayout) {
            mSuperSwipeRefreshLayout.setRefreshing(false, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebViewBaseInterface != null) {
            // Passes the request code and data to the photo-picker handling; resultCode is not
            // passed on.
            mWebViewBaseInterface.formSelectPhoto(requestCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseForWebView();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            try {
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
        super.onBackPressed();
    }

}
