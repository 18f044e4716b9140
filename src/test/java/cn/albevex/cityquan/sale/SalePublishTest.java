package cn.albevex.cityquan.sale;

import static cn.albevex.cityquan.sale.SaleTestSupport.await;
import static cn.albevex.cityquan.sale.SaleTestSupport.listHasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import cn.albevex.cityquan.bean.LocationBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.view.WheelView;

import com.google.gson.Gson;
import com.lorvotia.activity.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.SaleRoutes;

/**
 * J24, publishing: a post with a category (which asks for a shop), an end date, two pictures
 * uploaded through qiniu's client and a shop address waits for review in my sale posts; once the
 * editors approve it, it is in the sale list, and my sale posts show it passed.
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
        if (ok == null) ok = SaleTestSupport.findText(popup.getContentView(), "确定");
        ok.performClick();
    }

    @Test
    public void publishedPostIsReviewedListedAndInMyPosts() throws Exception {
        SaleTestSupport.login("demo");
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

        // the shop, from the address picker (request 103)
        page.findViewById(R.id.rl_address).performClick();
        ShadowActivityResult addressStart = new ShadowActivityResult(page);
        assertEquals(AddressListActivity_.class.getName(), addressStart.intent.getComponent().getClassName());
        assertEquals(103, addressStart.requestCode);
        LocationBean shop = new Gson().fromJson("{\"name\":\"奶茶铺（人民路店）\"}", LocationBean.class);
        shadowOf(page).receiveResult(addressStart.intent, Activity.RESULT_OK, new Intent().putExtra("address", shop));
        assertEquals("奶茶铺（人民路店）", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());

        // publish, once both uploads are done
        java.lang.reflect.Field filesField = cn.albevex.cityquan.activity.WritePostAbstract.class.getDeclaredField("uploadedFiles");
        filesField.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.List<UploadFileBean> inPage = (java.util.List<UploadFileBean>) filesField.get(page);
        await("uploads finished", () -> {
            if (inPage.size() != 2) return false;
            for (UploadFileBean bean : inPage) if (bean.getStatus() != 3) return false;
            return true;
        });
        page.findViewById(R.id.tv_publish).performClick();
        await("the post sent", () -> SaleTestSupport.sale("新店开业奶茶第二杯半价") != null
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        SaleRoutes.Sale post = SaleTestSupport.sale("新店开业奶茶第二杯半价");
        assertEquals("1", post.cid);
        assertEquals(end, post.endtime);
        assertEquals(2, post.pictures.size());
        assertEquals("奶茶铺（人民路店）", post.shops.get(0).name);
        assertEquals("-1", post.review);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SaleTestSupport.idle();
        assertTrue(page.isFinishing());

        // my sale posts: waiting
        MySalePostsActivity mine = Robolectric.buildActivity(MySalePostsActivity.class).setup().get();
        ListView myList = mine.findViewById(R.id.listView);
        await("my post, waiting", () -> listHasText(myList, "新店开业奶茶第二杯半价") && listHasText(myList, "审核中"));

        // approved: in the list of its category, and passed in my sale posts
        synchronized (SaleTestSupport.stubs().store) {
            SaleTestSupport.sales().review(post.tid, true, null);
        }
        SaleCategoryBean food = new SaleCategoryBean();
        food.setCid("1");
        food.setName("美食");
        SaleListActivity.start(home, food);
        SaleListActivity list = SaleTestSupport.launch(SaleTestSupport.nextStarted(home));
        ListView rows = list.findViewById(R.id.lv_sale_list);
        await("the post listed", () -> listHasText(rows, "新店开业奶茶第二杯半价") && listHasText(rows, "奶茶铺（人民路店）"));
        MySalePostsActivity mine2 = Robolectric.buildActivity(MySalePostsActivity.class).setup().get();
        ListView myList2 = mine2.findViewById(R.id.listView);
        await("my post, passed", () -> listHasText(myList2, "新店开业奶茶第二杯半价") && listHasText(myList2, "已通过"));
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
