/*
 * Opens a seeded sale post from a home activity built directly and checks its detail page. The
 * first test adds ten comments so they fill the first page and the two seeded comments move behind
 * the load-more footer. The second signs in, checks the subject, two pictures, shop and category,
 * votes up and then down, favourites the post, and writes a comment whose result is handed back by
 * hand. It then follows the shop's address to the map and its navigation button, checking each
 * server effect in the store as well as on screen.
 */
package cn.albevex.cityquan.sale;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.SaleAttachPagerAdapter;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MapActivity_;
import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.activity.SaleDetailActivity_;
import cn.albevex.cityquan.activity.SaleReplyActivity_;
import cn.albevex.cityquan.bean.LocationBean;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.MineStore;
import stubs.server.SaleRoutes;
import stubs.server.Store;

/**
 * J24, a sale post's page: its pictures, shops and comments (ten a page, newest first); an up vote
 * and the favourite reach the stand-in, a second vote counts nothing; a comment written in SaleReplyActivity_ joins the list; the shop's map opens, and its
 * navigation button the web map (the privacy layer lists no installed map app).
 */
@RunWith(RobolectricTestRunner.class)
public class SaleDetailTest {

    @Before
    public void setUp() throws Exception {
        SaleTestSupport.start();
    }

    @Test
    public void commentsPageFromTheNewest() throws Exception {
        SaleRoutes.Sale cake = SaleTestSupport.sale("榴莲千层买一送一");
        synchronized (SaleTestSupport.stubs().store) {
            // Ten comments, numbered 1 to 10 and dated now, are added under the store lock; with
            // ten a page they fill page one, so neither seeded comment shows until the footer is
            // clicked.
            for (int i = 1; i <= 10; i++) SaleTestSupport.sales().addComment(cake.tid, cake.authorUid, "第" + i + "条评论", "0", Store.now());
        }
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        SaleDetailActivity.launch(home, cake.tid);
        SaleDetailActivity_ page = SaleTestSupport.launch(SaleTestSupport.nextStarted(home));
        ListView comments = page.findViewById(R.id.listView);
        // Both ends of the first page, 10 and 1, must show before the older page is asked for.
        await("the first page", () -> listHasText(comments, "第10条评论") && listHasText(comments, "第1条评论"));
        assertFalse(listHasText(comments, "排队的人好多"));
        // the list's load-more footer
        comments.getAdapter().getView(comments.getAdapter().getCount() - 1, null, comments).performClick();
        await("the older comments", () -> listHasText(comments, "排队的人好多") && listHasText(comments, "上周买过，真的好吃！"));
        // Older comments are appended, not swapped in, so the newest one is still listed.
        assertTrue(listHasText(comments, "第10条评论"));
    }

    @Test
    public void showsVotesFavouritesCommentsAndMap() throws Exception {
        Store.User demo = AppDriver.login("demo");
        SaleRoutes.Sale cake = SaleTestSupport.sale("榴莲千层买一送一");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        SaleDetailActivity.launch(home, cake.tid);
        Intent started = SaleTestSupport.nextStarted(home);
        assertEquals(SaleDetailActivity_.class.getName(), started.getComponent().getClassName());
        SaleDetailActivity_ page = SaleTestSupport.launch(started);

        ListView comments = page.findViewById(R.id.listView);
        TextView subject = page.findViewById(R.id.tv_subject);
        await("the post", () -> "榴莲千层买一送一".equals(subject.getText().toString()));
        ViewPager pager = page.findViewById(R.id.scroll_pager);
        // The pager's adapter must hold the post's two pictures.
        assertEquals(2, ((SaleAttachPagerAdapter) pager.getAdapter()).getItemCount());
        assertEquals("万达广场店", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("美食", ((TextView) page.findViewById(R.id.tv_category_name)).getText().toString());
        await("the comments", () -> listHasText(comments, "上周买过，真的好吃！") && listHasText(comments, "排队的人好多"));

        // up vote
        page.findViewById(R.id.rl_like).performClick();
        // One up vote must reach the post's praise count, 13, and then the label.
        await("the vote on the stand-in", () -> cake.praise == 13);
        await("the vote shown", () -> "13".equals(((TextView) page.findViewById(R.id.tv_like)).getText().toString()));
        // one vote per user: a second one is refused and counts nothing
        page.findViewById(R.id.rl_dislike).performClick();
        // The down vote goes to the same praise path; two requests mean it was answered, and
        // unpraise and its label are expected to stay at 3.
        await("the second vote answered", () -> AppDriver.requests("/send/praise", null, null) == 2);
        AppDriver.idle();
        assertEquals(3, cake.unpraise);
        assertEquals("3", ((TextView) page.findViewById(R.id.tv_dislike)).getText().toString());

        // favourite
        page.findViewById(R.id.tv_collect).performClick();
        // The favourite is read from the mine store under the store lock, as a sale favourite of
        // the demo user for this tid.
        await("the favourite on the stand-in", () -> {
            MineStore mine = SaleTestSupport.stubs().api.mine.mine;
            synchronized (SaleTestSupport.stubs().store) {
                return mine.isFavorite(demo.uid, MineStore.FAV_SALE, cake.tid);
            }
        });

        // a comment
        page.findViewById(R.id.tv_comment).performClick();
        Intent replyIntent = SaleTestSupport.nextStarted(page);
        assertEquals(SaleReplyActivity_.class.getName(), replyIntent.getComponent().getClassName());
        SaleReplyActivity_ reply = SaleTestSupport.launch(replyIntent);
        ((EditText) reply.findViewById(R.id.content)).setText("想去试试，周末见");
        reply.findViewById(R.id.publish).performClick();
        // The reply screen finishing marks the comment as sent; its result code and data are
        // checked and passed on next.
        await("the comment sent", reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Page and reply are separately built activities, so receiveResult hands the reply's
        // result to the page's onActivityResult.
        shadowOf(page).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        await("the comment listed", () -> listHasText(comments, "想去试试，周末见"));
        // The two seeded comments plus the new one make 3 in the store.
        assertEquals(3, SaleTestSupport.sales().commentsOf(cake.tid).size());

        // the shop's map and its navigation apps
        page.findViewById(R.id.rl_default_address).performClick();
        Intent mapIntent = SaleTestSupport.nextStarted(page);
        assertEquals(MapActivity_.class.getName(), mapIntent.getComponent().getClassName());
        // The map intent carries the shop as a LocationBean extra named "address".
        assertEquals("万达广场店", ((LocationBean) mapIntent.getSerializableExtra("address")).getName());
        MapActivity_ map = SaleTestSupport.launch(mapIntent);
        assertEquals("查看地图", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        // the app's privacy layer lists no installed apps, so no Baidu/Amap choice: the web map opens
        map.findViewById(R.id.tv_nav).performClick();
        // With no map app listed, the navigation button falls back to a VIEW intent on the web map
        // page.
        Intent nav = SaleTestSupport.nextStarted(map);
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("http://m.amap.com/", nav.getDataString());
    }
}
