/*
 * Checks small sale-board rules one at a time, mostly on adapters and beans built directly: the
 * category wheel's labels, post equality by tid, the picture grid's add cell, swapping and drag
 * rules, the publish button's dialogs for two upload states, and reading the stored location. Each
 * test starts from the state reset by setUp. The field helper reads private fields by walking up
 * the class hierarchy, and the publish test does the same for the upload list so it can set
 * statuses by hand.
 */
package cn.albevex.cityquan.sale;

import cn.albevex.cityquan.AppDriver;

import static cn.albevex.cityquan.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;

import app.adapter.PhotoGridAdapter;
import app.prefs.PrivatePrefs;

import cn.albevex.cityquan.activity.MapActivity_;
import cn.albevex.cityquan.activity.SaleInfoPublishActivity_;
import cn.albevex.cityquan.activity.SaleListActivity;
import cn.albevex.cityquan.activity.WritePostAbstract;
import cn.albevex.cityquan.bean.SaleBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.UploadFileBean;

import com.google.gson.Gson;
import com.lorvotia.activity.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import wheel.OptionAdapter;

/**
 * Rules of the sale board that can break: what the category wheel shows, when two listed posts are
 * the same, the picture grid's add cell and dragging, which upload state publishing calls failed,
 * how the stored location is read.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleRulesTest {

    @Before
    public void setUp() throws Exception {
        // Clears server data, singletons and the stored location, so no test sees another's
        // location string.
        SaleTestSupport.start();
    }

    /**
     * Builds a category bean with only its id and name set.
     */
    static SaleCategoryBean category(String cid, String name) {
        SaleCategoryBean c = new SaleCategoryBean();
        c.setCid(cid);
        c.setName(name);
        return c;
    }

    @Test
    public void theCategoryWheelShowsNames() {
        List<SaleCategoryBean> list = new ArrayList<>();
        list.add(category("1", "美食"));
        list.add(category("2", "服饰鞋包"));
        // The wheel adapter gets the beans, yet getItem must return each bean's name string, in
        // list order.
        OptionAdapter<SaleCategoryBean> adapter = new OptionAdapter<>(SaleTestSupport.app(), list, 0);
        assertEquals("美食", adapter.getItem(0));
        assertEquals("服饰鞋包", adapter.getItem(1));
    }

    @Test
    public void postsAreTheSameByTid() {
        Gson gson = new Gson();
        // Gson builds the beans from JSON, so only tid and subject are set.
        SaleBean a = gson.fromJson("{\"tid\":\"801\",\"subject\":\"a\"}", SaleBean.class);
        SaleBean again = gson.fromJson("{\"tid\":\"801\",\"subject\":\"a, edited\"}", SaleBean.class);
        SaleBean other = gson.fromJson("{\"tid\":\"802\",\"subject\":\"a\"}", SaleBean.class);
        // The same tid with a different subject still counts as equal, and the hash codes agree,
        // so hashed collections treat them as one post.
        assertEquals(a, again);
        assertEquals(a.hashCode(), again.hashCode());
        assertNotEquals(a, other);
    }

    /**
     * Gives n beans with keys "k0" to "k(n-1)" and every other field left at its default; for
     * example files(3) gives k0, k1, k2.
     */
    static List<UploadFileBean> files(int n) {
        List<UploadFileBean> files = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            UploadFileBean bean = new UploadFileBean();
            bean.setKey("k" + i);
            files.add(bean);
        }
        return files;
    }

    @Test
    public void theGridAddsAnAddCellBelowNinePicturesAndDragsOnlyPictures() {
        FrameLayout parent = new FrameLayout(SaleTestSupport.app());
        List<UploadFileBean> eight = files(8);
        PhotoGridAdapter grid = new PhotoGridAdapter(SaleTestSupport.app(), eight, 100, true, true);
        // Eight pictures plus one add cell make 9 cells; the add cell is tagged TRUE and picture
        // cells FALSE.
        assertEquals(9, grid.getCount());
        assertEquals(Boolean.TRUE, grid.getView(8, null, parent).getTag());
        assertEquals(Boolean.FALSE, grid.getView(0, null, parent).getTag());
        assertTrue(grid.canDragItem(0));
        // The add cell at position 8 can never be dragged.
        assertFalse(grid.canDragItem(8));
        // The swap reorders the caller's own list, so the adapter works on that list rather than a
        // copy.
        grid.swapItems(0, 7);
        assertEquals("k7", eight.get(0).getKey());
        assertEquals("k0", eight.get(7).getKey());

        // At nine pictures no add cell is added, so the count stays 9.
        assertEquals(9, new PhotoGridAdapter(SaleTestSupport.app(), files(9), 100, true, true).getCount());
        // With the four-argument constructor, 3 pictures give 4 cells and picture 0 cannot be
        // dragged.
        PhotoGridAdapter fixed = new PhotoGridAdapter(SaleTestSupport.app(), files(3), 100, true);
        assertEquals(4, fixed.getCount());
        assertFalse(fixed.canDragItem(0));
    }

    @Test
    public void publishingCallsStatusZeroFailedAndTwoUploading() throws Exception {
        AppDriver.login("demo");
        SaleInfoPublishActivity_ page = Robolectric.buildActivity(SaleInfoPublishActivity_.class).setup().get();
        // The upload list is a private field of WritePostAbstract, read through reflection so
        // statuses can be set without a real upload.
        Field field = WritePostAbstract.class.getDeclaredField("uploadedFiles");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<UploadFileBean> inPage = (List<UploadFileBean>) field.get(page);

        inPage.addAll(files(1));
        // Status 0 makes publishing show the failure dialog; it is dismissed before the next click
        // so the next dialog can be read.
        inPage.get(0).setStatus(0);
        page.findViewById(R.id.tv_publish).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("图片上传失败，请点击重试", SaleTestSupport.shadowMessage(dialog));
        dialog.dismiss();

        // Status 2 on the same bean makes publishing show the still-uploading dialog.
        inPage.get(0).setStatus(2);
        page.findViewById(R.id.tv_publish).performClick();
        assertEquals("图片上传中，请稍后", SaleTestSupport.shadowMessage(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void theStoredLocationIsLongitudeThenLatitude() throws Exception {
        // The location is stored as one string, longitude first, then latitude, separated by a
        // comma.
        PrivatePrefs.getInstance(SaleTestSupport.app()).putString("check_my_location_key", "113.264385,23.129112");

        MapActivity_ map = Robolectric.buildActivity(MapActivity_.class).setup().get();
        // Compared with a tolerance of 1e-9, since the values are parsed into doubles.
        assertEquals(113.264385, (Double) field(map, "longitude"), 1e-9);
        assertEquals(23.129112, (Double) field(map, "latitude"), 1e-9);

        Intent intent = new Intent(SaleTestSupport.app(), SaleListActivity.class)
                .putExtra("curSaleCategory", category("1", "美食"));
        // Built straight from an intent carrying the category extra, so no other screen is
        // involved.
        Robolectric.buildActivity(SaleListActivity.class, intent).setup();
        await("the list asked for", () -> SaleTestSupport.lastRequest("/thread/list") != null);
        // The parsed location is sent as the same decimal text it was stored as.
        assertEquals("113.264385", SaleTestSupport.lastRequest("/thread/list").p("longitude"));
        assertEquals("23.129112", SaleTestSupport.lastRequest("/thread/list").p("latitude"));
    }

    /**
     * Searches from the runtime class upward, so a field declared in a superclass is still found;
     * the first class that declares the name wins.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        // Reached only when no class up to Object declares the field.
        throw new NoSuchFieldException(name);
    }
}
