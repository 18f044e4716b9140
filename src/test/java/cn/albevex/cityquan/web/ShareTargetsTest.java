package cn.albevex.cityquan.web;

import cn.albevex.cityquan.AppDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.popup.SharePopup;

import cn.albevex.cityquan.bean.ShareContentWebpage;
import cn.albevex.cityquan.util.sina.WeiboShareActivity;
import cn.albevex.cityquan.wxapi.WXEntryActivity;

import com.lorvotia.activity.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J29: each target of the share popup runs its own path. The social apps are not installed here,
 * so WeChat and Weibo say so and QQ (its SDK stand-in) reports the failure; WeChat's result screen
 * reports a share that came back done.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTargetsTest {

    @Before
    public void setUp() throws Exception {
        WebTestSupport.start();
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static SharePopup popup(Activity host) {
        SharePopup popup = new SharePopup(host);
        popup.setShareContent(new ShareContentWebpage("同城活动", "来看看", "http://www.city.example/events.html",
                R.drawable.icon_share));
        popup.show(host.getWindow().getDecorView());
        AppDriver.idle();
        return popup;
    }

    @Test
    public void eachTargetRunsItsOwnPath() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // WeChat friend and moments: WeChat is missing, which the user is told.
        popup(host).getContentView().findViewById(R.id.tv_share_wx_f).performClick();
        assertEquals("你还没有安装微信", lastToast());
        ShadowToast.reset();
        popup(host).getContentView().findViewById(R.id.tv_share_wx_l).performClick();
        assertEquals("你还没有安装微信", lastToast());

        // Weibo: its own screen takes the content, finds no Weibo app and closes.
        popup(host).getContentView().findViewById(R.id.tv_share_wb).performClick();
        Intent weibo = shadowOf(host).getNextStartedActivity();
        assertEquals(WeiboShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals("同城活动", ((ShareContentWebpage) weibo.getSerializableExtra("shareContent")).getTitle());
        WeiboShareActivity weiboScreen = Robolectric.buildActivity(WeiboShareActivity.class, weibo).setup().get();
        assertEquals(host.getString(R.string.weibo_not_install), lastToast());
        assertTrue(weiboScreen.isFinishing());

        // QQ and Qzone: the QQ SDK answers that QQ is missing, and the failure is shown.
        popup(host).getContentView().findViewById(R.id.tv_share_qq).performClick();
        assertTrue(lastToast(), lastToast().startsWith("分享失败：-1"));
        ShadowToast.reset();
        popup(host).getContentView().findViewById(R.id.tv_share_qz).performClick();
        assertTrue(lastToast(), lastToast().startsWith("分享失败：-1"));

        // WeChat's result screen: a share that came back done is reported and the screen closes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertEquals("分享成功", lastToast());
        assertTrue(entry.isFinishing());
    }
}
