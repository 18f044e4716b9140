package cn.albevex.cityquan.web;

import static cn.albevex.cityquan.web.WebTestSupport.app;
import static cn.albevex.cityquan.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.user.UserSession;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.activity.WebViewActivity_;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.fragment.RegWebFragment;
import cn.albevex.cityquan.http.passport.PassportWebHelper;
import cn.albevex.cityquan.http.passport.bean.CookieBean;
import cn.albevex.cityquan.util.DeviceIdHelper;
import cn.albevex.cityquan.util.JsShareInterface;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.jssdk.AppJsInterface;
import cn.albevex.jssdk.web.MMWebActivity;

import com.lorvotia.activity.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Store;

/**
 * J27: a web page opened from the mine menu signs in through the passport (cookies, then the
 * pt-code handed to the page); its q:// links open their screens; the MMAPP, koala and wapRegister
 * bridges answer the page (read back from the javascript: URLs the web view loads, as Robolectric
 * runs no script). The jssdk container opens the page it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void setUp() throws Exception {
        WebTestSupport.start();
        PassportWebHelper.codeBean = null;
        PassportWebHelper.cookieResult.setCookies(null);
    }

    private static WebView webView(WebViewActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void webPageLogsInRoutesAndBridges() throws Exception {
        // Registering on the web page (type 2) saves the user the page sends and closes it.
        Store.User demo = WebTestSupport.login("demo");
        UserSession.getInstance(app()).logout();
        WebViewActivity_ reg = Robolectric.buildActivity(WebViewActivity_.class,
                new Intent(app(), WebViewActivity_.class).putExtra("url", UrlConstants.REGISTER_STEP1_URL)
                        .putExtra("title", "用户注册").putExtra("type", WebViewActivity.TYPE_WEB_REG)).setup().get();
        RegWebFragment.RegisterFinishInterface wapRegister = (RegWebFragment.RegisterFinishInterface)
                shadowOf(webView(reg)).getJavascriptInterface("wapRegister");
        wapRegister.registerFromWap("{\"uid\":\"" + demo.uid + "\",\"username\":\"demo\",\"hash\":\"h1\"}");
        await("the registration page to close", reg::isFinishing);
        assertEquals(demo.uid, UserSession.getInstance(app()).getUid());
        assertEquals("demo", UserSession.getInstance(app()).getUsername());

        // Signed in through the passport, the mine menu's web row opens its page.
        WebTestSupport.login("demo");
        HomeActivity_ home = AppDriver.startToHome();
        home.findViewById(R.id.mine).performClick();
        await("the mine menu", () -> mineList(home) != null
                && AppDriver.findText(menuRow(mineList(home)), "同城活动") != null);
        WebTestSupport.clickText(menuRow(mineList(home)), "同城活动");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), opened.getComponent().getClassName());
        String pageUrl = opened.getStringExtra("url");
        WebViewActivity_ page = Robolectric.buildActivity(WebViewActivity_.class, opened).setup().get();
        WebView web = webView(page);
        // the page loads once the passport session cookies (xkey) are in
        await("the page, after the passport cookies", () -> pageUrl.equals(lastUrl(web)));
        CookieBean xkey = PassportWebHelper.getCookies().get(0);
        assertEquals("xkey", xkey.getName());
        // once loaded, the page gets the pt-code of the signed-in user
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, pageUrl);
        await("the login script", () -> lastUrl(web).startsWith("javascript:(function(){try{loginForMmqCode('"));
        assertTrue(lastUrl(web).contains(PassportWebHelper.getCode()));

        // q:// links open their screens
        assertTrue(client.shouldOverrideUrlLoading(web, "q://myMessage"));
        assertEquals("cn.albevex.cityquan.activity.MineMessageActivity_",
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(web, "q://myTopic?tab=1"));
        Intent topics = shadowOf(page).getNextStartedActivity();
        assertEquals("cn.albevex.cityquan.activity.MinePostActivity_", topics.getComponent().getClassName());
        assertEquals(1, topics.getIntExtra("countTab", -1));

        // MMAPP: the device id call answers with the user, the device and the channel
        AppJsInterface mmapp = (AppJsInterface) shadowOf(web).getJavascriptInterface("MMAPP");
        mmapp.invocation("fetchDeviceID", "cityquan", "onDevice", "{}");
        await("the device answer", () -> lastUrl(web).startsWith("javascript:onDevice("));
        JSONObject device = answer(lastUrl(web), "onDevice").getJSONObject("data");
        assertEquals(demo.uid, device.getString("uid"));
        assertEquals(DeviceIdHelper.getInstance(app()).getDeviceId(), device.getString("deviceID"));
        assertEquals(MyApplication.processName, device.optString("channel", null));
        // a reminder set by the page is kept and read back
        mmapp.invocation("setReminding", "cityquan", "onSet",
                "{\"id\":\"r7\",\"switchState\":1,\"title\":\"活动开始\",\"time\":\"2030-01-01 10:00\"}");
        await("the reminder answer", () -> lastUrl(web).startsWith("javascript:onSet("));
        mmapp.invocation("getReminding", "cityquan", "onGet", "{\"id\":\"r7\"}");
        await("the reminder read back", () -> lastUrl(web).startsWith("javascript:onGet("));
        JSONObject reminder = answer(lastUrl(web), "onGet");
        assertEquals(0, reminder.getInt("code"));
        assertEquals(1, reminder.getJSONObject("data").getInt("switchState"));

        // koala.share: after the share button, the page's own share data opens the share popup
        page.findViewById(R.id.tv_right).performClick();
        JsShareInterface koala = (JsShareInterface) shadowOf(web).getJavascriptInterface("koala");
        koala.share("{\"mshareTitle\":\"同城活动报名\",\"mshareUrl\":\"" + pageUrl + "\"}");
        await("the share popup", () -> page.getSharePop().isShowing());
        ShareContent shared = ReflectionHelpers.getField(page.getSharePop(), "shareContent");
        assertEquals("同城活动报名", shared.getTitle());
        assertEquals(pageUrl, shared.getURL());

        // q://loginwap signed out opens the login screen
        UserSession.getInstance(app()).logout();
        assertTrue(client.shouldOverrideUrlLoading(web, "q://loginwap"));
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("cn.albevex.cityquan.activity.LoginActivity_", login.getComponent().getClassName());

        // The jssdk container loads the page it is given.
        MMWebActivity.toStartActivity(page, "同城活动", pageUrl, 5);
        MMWebActivity h5 = Robolectric.buildActivity(MMWebActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(pageUrl, lastUrl((WebView) ((ViewGroup) h5.mWebView).getChildAt(0)));
    }

    private static ListView mineList(HomeActivity_ home) {
        Fragment container = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
        Fragment info = container == null ? null : container.getChildFragmentManager().findFragmentByTag("mUserInfoFragment");
        return info == null || info.getView() == null ? null : info.getView().findViewById(R.id.listview);
    }

    /** Row 1 of the mine list (headers left out): the server's menu. */
    private static android.view.View menuRow(ListView list) {
        android.widget.ListAdapter rows = list.getAdapter();
        if (rows instanceof android.widget.HeaderViewListAdapter) {
            rows = ((android.widget.HeaderViewListAdapter) rows).getWrappedAdapter();
        }
        return rows == null || rows.getCount() < 2 ? null : rows.getView(1, null, list);
    }

    /** The JSON a javascript:callback(json) URL hands the page. */
    private static JSONObject answer(String url, String callback) throws Exception {
        String prefix = "javascript:" + callback + "(";
        assertNotNull(url);
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }
}
