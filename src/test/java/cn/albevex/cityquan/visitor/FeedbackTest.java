/*
 * Walks from the mine tab to the feedback screen and checks a message round trip against the stub
 * feedback routes. It finds the mine tab's list through two fragment tags and taps the row showing
 * the feedback label. It then builds CustomHybirdActivity from the captured intent and reads the
 * URL its web view loaded. Robolectric's WebView runs no page, so the test fetches the page
 * itself, parses the form with regexes and posts it. The deviceId read from that form keys the
 * injected reply, after which the title bar's red point must show.
 */
package cn.albevex.cityquan.visitor;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.await;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.feedback.ApiConfig;
import app.feedback.FeedbackTitleBar;
import app.feedback.FeedbackWebFragment;
import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;
import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.VisitorRoutes;

/**
 * J32: the feedback entry of the mine tab opens the feedback screen on the feedback service's page;
 * a message sent with the page's form is kept, and a reply to it shows the title bar's red point.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Returned by start; the test uses it later to add a reply for one device.
     */
    private VisitorRoutes stand;

    @Before
    public void setUp() throws Exception {
        stand = VisitorTestSupport.start();
    }

    @Test
    public void feedbackSendsAMessageAndShowsTheReply() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        home.findViewById(R.id.mine).performClick();
        idle();
        ListView[] list = new ListView[1];
        // mMineFragment hosts mUserLoginFragment, and either one or its view may still be missing
        // while the tab attaches; the lambda returns false until a list with an adapter exists.
        await("the mine tab", () -> {
            Fragment mine = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
            Fragment child = mine == null ? null : mine.getChildFragmentManager().findFragmentByTag("mUserLoginFragment");
            list[0] = child == null || child.getView() == null ? null : child.getView().findViewById(R.id.listview);
            return list[0] != null && list[0].getAdapter() != null;
        });
        // The list has header views, so its adapter is a HeaderViewListAdapter. Asking the wrapped
        // adapter for position 2 counts data rows only, not headers.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list[0].getAdapter();
        // Returns the view showing the label, or its parent when only the parent takes clicks.
        VisitorTestSupport.clickable(rows.getWrappedAdapter().getView(2, null, list[0]), home.getString(R.string.mine_feedback)).performClick();

        // Drops earlier started activities until one of this class; null if none was started.
        Intent opened = VisitorTestSupport.started(CustomHybirdActivity.class);
        assertNotNull(opened);
        CustomHybirdActivity screen = Robolectric.buildActivity(CustomHybirdActivity.class, opened).setup().get();
        FeedbackWebFragment page = (FeedbackWebFragment) screen.getSupportFragmentManager().findFragmentByTag("feedback");
        // The shadow records the last URL passed to loadUrl.
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiConfig.getBaseUrl() + "?"));

        // the page's form, posted as the page would post it
        String form = AppDriver.http(url, null, null);
        // Group 1 is the form's action, which may be relative; it is resolved against the page URL
        // when posting.
        Matcher action = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(form);
        assertTrue(form, action.find());
        StringBuilder fields = new StringBuilder("content=" + URLEncoder.encode("图片传不上去", "UTF-8"));
        String deviceId = null;
        // Every name/value attribute pair in the page is appended, re-encoded. For example,
        // name="deviceId" value="d1" adds &deviceId=d1 and sets deviceId to d1.
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
        while (hidden.find()) {
            fields.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
            if (hidden.group(1).equals("deviceId")) deviceId = hidden.group(2);
        }
        // new URL(base, action) resolves a relative action against the page URL. The response must
        // contain the sent message for the post to count as kept.
        assertTrue(AppDriver.http(new URL(new URL(url), action.group(1)).toString(), fields.toString(), null).contains("图片传不上去"));

        // If the form held no deviceId field, null is passed here.
        stand.reply(deviceId, "已修复，请更新");
        // Looked up once, so the await below polls this same view.
        View redPoint = screen.findViewById(com.alibaba.sdk.android.feedback.R.id.red_point);
        FeedbackTitleBar.showTitleButton(screen, "我的反馈");
        // Polled, since the visibility may only change after looper tasks or the network answer
        // run.
        await("the unread reply", () -> redPoint.getVisibility() == View.VISIBLE);
    }
}
