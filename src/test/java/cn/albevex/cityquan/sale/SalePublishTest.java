package cn.albevex.cityquan.sale;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.activity.AddressListActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MySalePostsActivity;
import cn.albevex.cityquan.activity.SaleInfoPublishActivity;
import cn.albevex.cityquan.activity.SaleInfoPublishActivity_;
import cn.albevex.cityquan.activity.SaleListActivity;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.view.WheelView;
import cn.albevex.cityquan.view.draggridview.DraggableGridView;

import com.lorvotia.activity.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.SaleRoutes;

/**
 * J24, publishing: a post with a category (which asks for a shop, so none is sent without one), an
 * end date, two pictures uploaded through qiniu's client and a shop found by the address screen waits
 * for review in my sale posts, unlisted; once the editors approve it, it is in the sale list, and my
 * sale posts show it passed. The address screen pages its places (scrolled to the end of its default
 * list, or by its footer) and says when none match.
 */
@RunWith(RobolectricTestRunner.class)
public class SalePublishTest {

    @Before
    public void setUp() throws Exception {
        SaleTestSupport.start();
    }

    static UploadFileBean picked(long mediaId) {
        UploadFileBean bean = new UploadFileBean();
        bean.setMediaId(mediaId);
        bean.setFilePath(SaleTestSupport.Gallery.files.get((int) mediaId - 1).getPath());
        return bean;
    }

    /** Presses OK on the bottom picker now showing. */
    static void pressOk() {
        PopupWindow popup = SaleTestSupport.latestPopup();
        assertTrue("the picker shows", popup != null && popup.isShowing());
        android.view.View ok = popup.getContentView().findViewById(R.id.ok);
        if (ok == null) ok = AppDriver.findText(popup.getContentView(), "确定");
        ok.performClick();
    }

    /** A finger on the grid at x, y in the grid. */
    static void touch(View grid, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void publishedPostIsReviewedListedAndInMyPosts() throws Exception {
        AppDriver.login("demo");
        long first = SaleTestSupport.addPicture("shop-front");
        long second = SaleTestSupport.addPicture("menu");
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        SaleInfoPublishActivity.start(home);
        Intent started = SaleTestSupport.nextStarted(home);
        assertEquals(SaleInfoPublishActivity_.class.getName(), started.getComponent().getClassName());
        SaleInfoPublishActivity_ page = SaleTestSupport.launch(started);

        // two pictures from the picker, uploaded at once
        ArrayList<UploadFileBean> pictures = new ArrayList<>();
        pictures.add(picked(first));
        pictures.add(picked(second));
        Intent chosen = new Intent().putExtra("mImglist", pictures);
        shadowOf(page).callOnActivityResult(101, Activity.RESULT_OK, chosen);
        await("both pictures uploaded", () -> SaleTestSupport.stubs().uploads.keys().size() == 2);

        ((EditText) page.findViewById(R.id.title)).setText("新店开业奶茶第二杯半价");
        ((EditText) page.findViewById(R.id.content)).setText("开业第一周，全场奶茶第二杯半价，欢迎来尝。");

        // the category: the first one, 美食, asks for a shop
        page.findViewById(R.id.rl_sale_type).performClick();
        await("the categories", () -> {
            PopupWindow popup = SaleTestSupport.latestPopup();
            WheelView wheel = popup == null ? null : popup.getContentView().findViewById(R.id.wv_type);
            return wheel != null && wheel.getAdapter() != null && wheel.getAdapter().getItemsCount() == 5;
        });
        pressOk();
        assertEquals("美食", ((TextView) page.findViewById(R.id.tv_sale_category)).getText().toString());

        // the end date
        page.findViewById(R.id.rl_sale_end).performClick();
        pressOk();
        String end = ((TextView) page.findViewById(R.id.tv_end_time)).getText().toString();
        assertTrue(end, end.matches("\\d{4}-\\d{2}-\\d{2}"));

        java.lang.reflect.Field filesField = cn.albevex.cityquan.activity.WritePostAbstract.class.getDeclaredField("uploadedFiles");
        filesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.List<UploadFileBean> inPage = (java.util.List<UploadFileBean>) filesField.get(page);
        await("uploads finished", () -> {
            if (inPage.size() != 2) return false;
            for (UploadFileBean bean : inPage) if (bean.getStatus() != 3) return false;
            return true;
        });
        // a long press on the first picture that the system cancels leaves it shown, in its place
        DraggableGridView grid = page.findViewById(R.id.gv_add_pic);
        int cell = grid.getChildAt(0).getWidth(), secondX = grid.getChildAt(1).getLeft() + cell / 2;
        touch(grid, MotionEvent.ACTION_DOWN, cell / 2, cell / 8);
        AppDriver.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        touch(grid, MotionEvent.ACTION_CANCEL, cell / 2, cell / 8);
        AppDriver.idle();
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());

        // a long press near the top of the first picture, dragged onto the lower part of the second (the
        // grid sits below the title bar), twice over it before the next frame: the two swap once
        String menuKey = inPage.get(1).getKey();
        touch(grid, MotionEvent.ACTION_DOWN, cell / 2, cell / 8);
        AppDriver.idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        touch(grid, MotionEvent.ACTION_MOVE, secondX, cell * 7 / 8);
        touch(grid, MotionEvent.ACTION_MOVE, secondX + 3, cell * 7 / 8);
        AppDriver.idle();
        touch(grid, MotionEvent.ACTION_UP, secondX + 3, cell * 7 / 8);
        assertEquals(menuKey, ((UploadFileBean) grid.getAdapter().getItem(0)).getKey());

        // 美食 asks for a shop: no post without one (after the 2 s a credit notice holds toasts back)
        Thread.sleep(2100);
        page.findViewById(R.id.tv_publish).performClick();
        assertTrue(AppDriver.hasText(ShadowToast.getLatestToast().getView(), "还要附上店铺地址~"));
        assertEquals(0, AppDriver.requests("/send/thread", null, null));

        // the shop, from the address picker (request 103): a typed keyword finds the stand-in's places, nearest first
        page.findViewById(R.id.rl_address).performClick();
        ShadowActivityResult addressStart = new ShadowActivityResult(page);
        assertEquals(AddressListActivity_.class.getName(), addressStart.intent.getComponent().getClassName());
        assertEquals(103, addressStart.requestCode);
        AddressListActivity_ picker = SaleTestSupport.launch(addressStart.intent);
        ListView places = picker.findViewById(R.id.listView);
        ((EditText) picker.findViewById(R.id.edt_search_address)).setText("奶茶");
        await("the places found", () -> AppDriver.rowCount(places) == 2 && listHasText(places, "奶茶铺（西单店）"));
        int row = places.getHeaderViewsCount();
        assertTrue(AppDriver.hasText(places.getAdapter().getView(row, null, places), "奶茶铺（人民路店）"));
        places.performItemClick(places.getAdapter().getView(row, null, places), row, row);
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(addressStart.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("奶茶铺（人民路店）", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());

        // publish
        page.findViewById(R.id.tv_publish).performClick();
        await("the post sent", () -> SaleTestSupport.sale("新店开业奶茶第二杯半价") != null
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        SaleRoutes.Sale post = SaleTestSupport.sale("新店开业奶茶第二杯半价");
        assertEquals("1", post.cid);
        assertEquals(end, post.endtime);
        assertEquals(2, post.pictures.size());
        assertTrue(post.pictures.get(0), post.pictures.get(0).endsWith(menuKey));
        assertEquals("奶茶铺（人民路店）", post.shops.get(0).name);
        assertEquals("-1", post.review);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(page.isFinishing());

        // my sale posts: waiting
        MySalePostsActivity mine = Robolectric.buildActivity(MySalePostsActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.listView);
        await("my post, waiting", () -> listHasText(myList, "新店开业奶茶第二杯半价") && listHasText(myList, "审核中"));

        // not in the list of its category while waiting
        SaleCategoryBean food = new SaleCategoryBean();
        food.setCid("1");
        food.setName("美食");
        SaleListActivity.start(home, food);
        ListView waiting = ((SaleListActivity) SaleTestSupport.launch(SaleTestSupport.nextStarted(home))).findViewById(R.id.lv_sale_list);
        await("the category listed", () -> listHasText(waiting, "榴莲千层买一送一"));
        assertFalse(listHasText(waiting, "新店开业奶茶第二杯半价"));

        // approved: in the list of its category, and passed in my sale posts
        synchronized (SaleTestSupport.stubs().store) {
            SaleTestSupport.sales().review(post.tid, true, null);
        }
        SaleListActivity.start(home, food);
        SaleListActivity list = SaleTestSupport.launch(SaleTestSupport.nextStarted(home));
        ListView rows = list.findViewById(R.id.lv_sale_list);
        await("the post listed", () -> listHasText(rows, "新店开业奶茶第二杯半价") && listHasText(rows, "奶茶铺（人民路店）"));
        MySalePostsActivity mine2 = Robolectric.buildActivity(MySalePostsActivity.class).setup().get();
        ListView myList2 = mine2.findViewById(R.id.listView);
        await("my post, passed", () -> listHasText(myList2, "新店开业奶茶第二杯半价") && listHasText(myList2, "已通过"));
    }

    @Test
    public void theAddressSearchPagesAndSaysWhenNothingMatches() throws Exception {
        SaleRoutes sales = SaleTestSupport.sales();
        synchronized (SaleTestSupport.stubs().store) {
            for (int i = 1; i <= 25; i++) sales.places.add(SaleRoutes.shop("便利店" + i + "号", 116.39 + i * 0.001, 39.9));
            for (int i = 1; i <= 25; i++) sales.places.add(SaleRoutes.shop("写字楼" + i + "座", 116.39 + i * 0.001, 39.9));
        }
        AddressListActivity_ picker = Robolectric.buildActivity(AddressListActivity_.class).setup().get();
        ListView places = picker.findViewById(R.id.listView);
        // the default list (the seeded 写字楼 and these 25) asks its next page when scrolled to its end
        await("the default first page", () -> AppDriver.rowCount(places) == 20);
        for (int i = 0; i < 10; i++) places.scrollListBy(places.getHeight());
        await("the default second page", () -> AppDriver.rowCount(places) == 27);
        EditText search = picker.findViewById(R.id.edt_search_address);
        search.setText("便利店");
        // the list's load-more footer, tapped while the first page is on its way, and again once it is shown
        places.getAdapter().getView(places.getAdapter().getCount() - 1, null, places).performClick();
        await("the first page", () -> AppDriver.rowCount(places) == 20 && listHasText(places, "便利店"));
        places.getAdapter().getView(places.getAdapter().getCount() - 1, null, places).performClick();
        await("the second page", () -> AppDriver.rowCount(places) == 25);
        assertEquals("2", SaleTestSupport.lastRequest("/thread/searchaddress").p("page"));

        search.setText("火星基地");
        await("the no-data tip", () -> picker.findViewById(R.id.ll_no_wifi).getVisibility() == android.view.View.VISIBLE);
        assertEquals(0, AppDriver.rowCount(places));
    }

    /** The activity the page started for a result, with its request code. */
    static final class ShadowActivityResult {
        final Intent intent;
        final int requestCode;

        ShadowActivityResult(Activity from) {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(next);
            intent = next.intent;
            requestCode = next.requestCode;
        }
    }
}
