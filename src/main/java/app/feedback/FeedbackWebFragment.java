/*
 * Hosts the feedback web page in a fragment. onCreate reads the URL, optional data body, app key
 * and parameters from its arguments, builds the hybrid view controller and its web view, and sets
 * up the web view client and progress bar. onCreateView then inflates the container, attaches the
 * controller, sets up the title bar and error view, and loads the page last. The order matters:
 * onCreateView needs the viewController built in onCreate, and the title-bar and back-button code
 * needs rootView from onCreateView. onDestroy releases the controller and clears the field, while
 * activity and permission results are passed on to the web view.
 */
package app.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.feedback.R;
import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridViewController;
import com.alibaba.sdk.android.feedback.xblink.webview.XBHybridWebView;

import app.webview.FeedbackWebViewClient;

/**
 * Fragment，包含整个反馈页面的UI.
 *
 */
public class FeedbackWebFragment extends Fragment implements BackButtonUpdater {

    public String url;
    /**
     * Stays null when the arguments have no DATA entry; loadFeedbackPage passes it along with url.
     */
    public byte[] data = null;
    public String appKey;

    public Handler mainHandler;
    public TextView backIcon;
    public XBHybridWebView webView;
    public XBHybridViewController viewController;
    public View rootView;
    // APP传入参数，是否需要提前登陆
    public boolean needLogin;
    /**
     * 是否需要显示native自己的导航栏，默认显示
     */
    public boolean showNavBar;

    public FeedbackWebViewClient webViewClient;
    public ProgressBar progressBar;
    public Bundle arguments;

    /**
     * 重绘APP导航栏的返回按钮
     */
    @Override
    public void updateBackButton() {
        // 修改左侧返回按钮的样式
        if(backIcon == null) {
            // Looked up once and cached; rootView must already exist, so this needs onCreateView
            // to have run.
            backIcon = (TextView)rootView.findViewById(R.id.webview_icon_back);
        }
        if(backIcon != null) {
            backIcon.setTextColor(getResources().getColor(R.color.ali_feedback_black));
            backIcon.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ali_feedback_common_back_btn_bg), null, null, null);
        }

        // Guarded because the web view may have no UI model.
        if (webView.getWvUIModel() != null) {
            webView.getWvUIModel().g();
        }
    }

    public final void initTitleBar() {
        rootView.findViewById(R.id.title_back).setOnClickListener(new BackClickListener(this));
        TextView textView = (TextView) rootView.findViewById(R.id.title_button);
        // Text size precedence: a positive FeedbackStyle button size wins, otherwise a positive
        // ApiConfig title size, and if both are 0 or less the size from the layout stays.
        if (FeedbackStyle.getTitleButtonTextSize() > 0) {
            textView.setTextSize(FeedbackStyle.getTitleButtonTextSize());
        } else {
            if (ApiConfig.getTitleTextSize() > 0) {
                textView.setTextSize(ApiConfig.getTitleTextSize());
            }
        }

        if (ApiConfig.getTitleBarHeight() > 0) {
            // A missing title view or null layout params is caught and logged, leaving the
            // layout's default height.
            try {
                View titleView = rootView.findViewById(R.id.title);
                ViewGroup.LayoutParams params = titleView.getLayoutParams();
                params.height = ApiConfig.getTitleBarHeight();
                titleView.setLayoutParams(params);
            } catch (Exception e) {
                Logger.e("fragment", "can not find title");
            }
        }
    }

    public final void initErrorView(LayoutInflater inflater) {
        View errorView = inflater.inflate(R.layout.ali_feedback_error, null);
        // The controller keeps this inflated view as its error view; its refresh button gets a
        // RefreshClickListener that holds this fragment.
        viewController.setErrorView(errorView);
        // register refresh
        Button refreshBtn = (Button) errorView.findViewById(R.id.error_view_refresh_btn);
        refreshBtn.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * With no arguments needLogin is false and showNavBar is true; with arguments, a missing key
     * falls back to those same defaults.
     */
    public final void readArguments() {
        //是否提前登陆
        needLogin = arguments != null && arguments.getBoolean("needLogin", false);
        //是否显示导航栏，默认显示
        showNavBar = arguments == null || arguments.getBoolean("need_show_nav", true);
    }


    public void loadFeedbackPage() {
        // Runs last in onCreateView, after the controller is in the view tree; url and data come
        // from the arguments read in onCreate.
        viewController.e(url, data);
    }

    /**
     * 初始化WebView
     */
    public final void initWebView() {
        webViewClient = new FeedbackWebViewClient(getActivity());
        webView.setWebViewClient(webViewClient);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ali_feedback_progress_bar_states));
        // Full width and 6 pixels tall, pinned to the top of the parent, so the bar sits above the
        // page content.
        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 6);
        progressLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        webView.getWvUIModel().c(progressBar, progressLayout);

        //给webView设置userAgent
        String userAgent = viewController.getWebview().getSettings().getUserAgentString();
        // Appends one space to the current agent string; since onCreate already appended "
        // AliApp(WX/2)" before calling this, the final agent ends with " AliApp(WX/2) ".
        viewController.getWebview().getSettings().setUserAgentString(userAgent + " ");
        webViewClient.a(this);
    }

    // 将回调结果转给WebView处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(webView != null) {
            // Results that arrive when there is no web view are dropped.
            webView.f(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 获取传递过来的参数
        arguments = getArguments();
        com.alibaba.sdk.android.feedback.v0_2 feedbackParams = null;
        if (arguments != null) {
            // PARAMS, DATA, APPKEY and URL may each be absent, which leaves the matching field or
            // local null.
            feedbackParams = (com.alibaba.sdk.android.feedback.v0_2)arguments.getParcelable("PARAMS");
            data = arguments.getByteArray("DATA");
            appKey = arguments.getString("APPKEY");
            url = arguments.getString("URL");
        }

        mainHandler = new Handler(Looper.getMainLooper());

        // 需要在initWebView()前调用
        viewController = new XBHybridViewController(this.getActivity());
        // The controller is built before initWebView because initWebView reads the web view from
        // it; feedbackParams may be null here.
        viewController.b(feedbackParams);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewController.setLayoutParams(params);

        //给webView设置userAgent
        String userAgent = viewController.getWebview().getSettings().getUserAgentString();
        // The web view is fetched from the controller only after this marker is added, so
        // initWebView's later edit starts from this string.
        viewController.getWebview().getSettings().setUserAgentString(userAgent + " AliApp(WX/2)");

        webView = viewController.getWebview();
        webView.setAppkey(appKey);
        webView.c(this);
        initWebView();

        // 初始化参数
        readArguments();

        // The superclass call comes after all setup, so the fields are filled before the framework
        // goes on to onCreateView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ali_feedback_container_layout, container, false);
        ViewGroup webContainer = (ViewGroup)rootView.findViewById(R.id.hybird_container);
        // The controller is created in onCreate and outlives the view hierarchy, and a View can
        // have only one parent, so it is detached from any earlier container before onCreateView
        // adds it again.
        if (viewController.getParent() instanceof ViewGroup) {
            ((ViewGroup) viewController.getParent()).removeView(viewController);
        }
        webContainer.addView(viewController);
        // 初始化titileBar
        initTitleBar();
        // 初始化errorView，以及绑定点击事件
        initErrorView(inflater);
        // 加载反馈页面
        loadFeedbackPage();
        return rootView;
    }

    @Override
    public void onDestroy() {
        viewController.a();
        // Cleared after release, so onCreateView must not run on this instance again.
        viewController = null;

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        if(webView != null) {
            // Permission results are forwarded only while a web view exists.
            webView.h(requestCode, permissions, grantResults);
        }
    }
}
