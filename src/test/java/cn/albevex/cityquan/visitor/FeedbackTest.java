package cn.albevex.cityquan.visitor;

import static cn.albevex.cityquan.visitor.VisitorTestSupport.await;
import static cn.albevex.cityquan.visitor.VisitorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.feedback.ApiConfig;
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

/**
 * J32: the feedback entry of the mine tab opens the feedback screen on the feedback service's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        VisitorTestSupport.start();
    }

    @Test
    public void feedbackOpensItsScreen() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        home.findViewById(R.id.mine).performClick();
        idle();
        ListView[] list = new ListView[1];
        await("the mine tab", () -> {
            Fragment mine = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
            Fragment child = mine == null ? null : mine.getChildFragmentManager().findFragmentByTag("mUserLoginFragment");
            list[0] = child == null || child.getView() == null ? null : child.getView().findViewById(R.id.listview);
            return list[0] != null && list[0].getAdapter() != null;
        });
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list[0].getAdapter();
        VisitorTestSupport.clickable(rows.getWrappedAdapter().getView(2, null, list[0]), home.getString(R.string.mine_feedback)).performClick();

        Intent opened = VisitorTestSupport.started(CustomHybirdActivity.class);
        assertNotNull(opened);
        CustomHybirdActivity screen = Robolectric.buildActivity(CustomHybirdActivity.class, opened).setup().get();
        FeedbackWebFragment page = (FeedbackWebFragment) screen.getSupportFragmentManager().findFragmentByTag("feedback");
        assertEquals(ApiConfig.getBaseUrl(), shadowOf(page.webView).getLastLoadedUrl());
    }
}
