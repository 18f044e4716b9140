/*
 * Hosts the registration web page and exposes a JavaScript bridge named "wapRegister" through
 * which the page reports a finished registration. initWebView resets state, then applies settings,
 * interfaces and clients before loading the page, so the bridge exists before the page runs. On a
 * successful report the bridge parses the user JSON with Gson, saves it as the session, posts
 * tracking events and a toast, then schedules destroyAndFinish, which detaches the web view from
 * contentLayout before the base teardown.
 */
package cn.albevex.cityquan.fragment;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import app.user.UserSession;

import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 注册页
 */
public class RegWebFragment extends BaseWebFragment {

    RelativeLayout contentLayout;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler2 = new Handler();

    /**
     * Goes through the RegWebViewFragment builder so url and title travel as mUrl and mTitle
     * arguments.
     */
    public static RegWebFragment newInstance(String url, String title) {
        return RegWebViewFragment.newBuilder().setUrl(url).setTitle(title).build();
    }

    @Override
    void setupInterfaces() {
        webView.addJavascriptInterface(new RegisterFinishInterface(getActivity()), "wapRegister"); // 注册完成。
    }


    @Override
    void initWebView() {
        state = 0;
        setupSettings();
        setupInterfaces();
        setupClients();
        loadPassportPage(url);
    }

    @Override
    protected void destroyAndFinish(){
        // contentLayout is bound by RegWebViewFragment in onViewChanged.
        contentLayout.removeView(webView);
        ShareTracker.postEvent20();
        super.destroyAndFinish();

    }

    /**
     * 注册完成
     */
    public class RegisterFinishInterface extends BaseInterface {

        private Context context;

        RegisterFinishInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void registerFromWap(String userInfos) {
            // Null, empty or whitespace-only input shows an error toast and stops before parsing.
            if (context == null || userInfos == null || "".equals(userInfos.trim())) {
                ToastUtil.showTextToast("数据格式错误，请联系客服");
                return;
            }
            Gson gson = new Gson();
            UserInfoBean userInfoBean = null;
            try {
                userInfoBean = gson.fromJson(userInfos, UserInfoBean.class);
            } catch (JsonSyntaxException e) {
                ToastUtil.showTextToast("数据解析错误，请联系客服。");
                return;
            }
            // Every registration from the page is stored with login type "0" and an empty open id,
            // overriding whatever the JSON held.
            userInfoBean.setLoginType("0");
            userInfoBean.setOpenId("");
            UserSession.save(getActivity(), userInfoBean);

            ShareTracker.postAllEvents();
            ShareTracker.postEvent30();
            ShareTracker.postEvent32();

            ToastUtil.showTextToast("您已注册成功");
            // JavaScript bridge methods run on a WebView background thread, so the view teardown
            // is posted through handler2 rather than called directly.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    destroyAndFinish();
                }
            });
        }
    }



}
