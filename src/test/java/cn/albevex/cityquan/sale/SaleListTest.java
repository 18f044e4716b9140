/*
 * Opens the sale list from the home screen on the category with cid "1", waits for its one post,
 * then changes the two filters through their popups and checks both the rows and the parameters
 * sent to "/thread/list". The type filter set to "全部类型" must send cid "0" and show five posts,
 * with the overdue icon visible only on the row for "冬季外套清仓". The sort filter set to "离我最近" must
 * send near "1" and put the post "周末鸡蛋特价" first.
 */
package cn.albevex.cityquan.sale;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.SaleListActivity;
import cn.albevex.cityquan.bean.SaleBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J24, the sale list: opened on a category (as a post's category tag opens it), it lists the
 * stand-in's posts of that category; the type filter widens it to every category (an overdue post marked), and the sort filter
 * puts the post with the nearest shop first.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleListTest {

    @Before
    public void setUp() throws Exception {
        // Resets the server data and the app's singletons before each test, so request counts such
        // as the single category request hold.
        SaleTestSupport.start();
    }

    /** Clicks the row of the filter popup now showing whose text is the given one. */
    static void pick(String name) {
        // Relies on the click just before the call having opened the popup, since this reads the
        // most recently shown one.
        PopupWindow popup = SaleTestSupport.latestPopup();
        assertTrue("the filter popup shows", popup != null && popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by display name, so the order of categories in the popup does not matter;
            // each item is cast to SaleCategoryBean.
            if (name.equals(((SaleCategoryBean) list.getAdapter().getItem(i)).getName())) {
                // Hands the list a freshly built row view along with the position, using the
                // position as the id too, as a real tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // A missing filter name fails the test here instead of letting the later waits time out.
        throw new AssertionError("no filter " + name);
    }

    static String firstTid(ListView list) {
        // Only called after a wait has seen rows, so item 0 exists.
        return ((SaleBean) rows(list).getItem(0)).getTid();
    }

    @Test
    public void listsAndFiltersByCategoryAndDistance() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        SaleCategoryBean food = new SaleCategoryBean();
        food.setCid("1");
        food.setName("美食");
        // start only fires an intent from home; nextStarted picks it up and launch builds the list
        // activity from it.
        SaleListActivity.start(home, food);
        SaleListActivity page = SaleTestSupport.launch(SaleTestSupport.nextStarted(home));

        ListView list = page.findViewById(R.id.lv_sale_list);
        TextView type = page.findViewById(R.id.tv_type_title);
        await("the category's posts", () -> rowCount(list) == 1);
        assertEquals("美食", type.getText().toString());
        assertEquals(SaleTestSupport.sale("榴莲千层买一送一").tid, firstTid(list));
        assertTrue(AppDriver.listHasText(list, "¥68 买一送一"));
        // The categories must be requested exactly once and written to the file cache under the
        // app's files directory.
        await("the categories, cached", () -> AppDriver.requests("/thread/getcategory", null, null) == 1
                && new java.io.File(page.getFilesDir(), "saleCategoryJsonString.xml").exists());

        // every category
        type.performClick();
        pick("全部类型");
        await("every approved post", () -> rowCount(list) == 5);
        assertEquals("全部类型", type.getText().toString());
        // Choosing every type is sent as cid "0", not as an empty value.
        assertEquals("0", SaleTestSupport.lastRequest("/thread/list").p("cid"));
        // the overdue post says so
        for (int i = 0; i < rowCount(list); i++) {
            android.view.View row = rows(list).getView(i, null, list);
            // Works out the expected visibility for each row: VISIBLE only where the row contains
            // the overdue post's title, GONE everywhere else.
            assertEquals(AppDriver.hasText(row, "冬季外套清仓") ? android.view.View.VISIBLE : android.view.View.GONE,
                    row.findViewById(R.id.iv_overdue_icon).getVisibility());
        }

        // nearest first
        page.findViewById(R.id.tv_sort_title).performClick();
        pick("离我最近");
        // Waits for a request carrying near "1" because the list already holds five rows from the
        // type filter; counting rows alone would pass on the old list.
        await("the posts by distance", () -> "1".equals(SaleTestSupport.lastRequest("/thread/list").p("near"))
                && rowCount(list) == 5 && SaleTestSupport.sale("周末鸡蛋特价").tid.equals(firstTid(list)));
        assertEquals("离我最近", ((TextView) page.findViewById(R.id.tv_sort_title)).getText().toString());
        assertTrue(AppDriver.hasText(rows(list).getView(0, null, list), "幸福里社区超市"));
    }
}
