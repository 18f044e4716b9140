package cn.albevex.cityquan.yeah;

import static cn.albevex.cityquan.yeah.YeahTestSupport.await;
import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.yeah.YeahTestSupport.launch;
import static cn.albevex.cityquan.yeah.YeahTestSupport.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PhotoViewActivity;
import cn.albevex.cityquan.activity.ViewPhotosActivity;
import cn.albevex.cityquan.activity.WriteYeahActivity;
import cn.albevex.cityquan.activity.WriteYeahActivity_;
import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.activity.YeahDetailActivity_;
import cn.albevex.cityquan.adapteritem.YeahHeadView;
import cn.albevex.cityquan.bean.UploadFileBean;

import com.lorvotia.activity.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;
import stubs.server.UploadStub;
import stubs.server.YeahRoutes;

/**
 * J26: a yeah post's picture opens in the viewer and is saved to the gallery (a GIF as the GIF file); a
 * picture chosen for a new post is deleted from the selection in the local viewer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery save decodes the picture it stores (ImageDecoder)
public class PhotoViewTest {

    @Before
    public void setUp() throws Exception {
        YeahTestSupport.start();
    }

    @Test
    public void remotePictureSavedAndLocalPictureDeleted() throws Exception {
        // Two gallery pictures are kept for the new-post part at the end of this test.
        List<File> gallery = YeahTestSupport.gallery(2);
        HomeActivity_ home = AppDriver.startToHome();
        YeahTestSupport.login("demo");
        YeahRoutes yeahs = YeahTestSupport.yeahs();
        String tid = null;
        // The store lock is held while the yeah map is read; the last post with exactly two images
        // wins, and tid stays null if none is seeded.
        synchronized (YeahTestSupport.store()) {
            for (YeahRoutes.Yeah y : yeahs.yeahs.values()) if (y.images.size() == 2) tid = y.tid;
        }

        // the second picture of a post opens in the viewer; a long press saves it
        YeahDetailActivity.start(tid, home);
        YeahDetailActivity_ detail = launch(YeahDetailActivity_.class, nextStarted(home, YeahDetailActivity_.class));
        // The head view is read from a field because it is the only holder of the picture grid.
        YeahHeadView head = YeahTestSupport.field(detail, "headView");
        GridView pictures = head.findViewById(R.id.gridview);
        // The click below needs both grid cells laid out, so the test waits until the grid has two
        // children.
        await("the pictures laid out", () -> pictures.getChildCount() == 2);
        pictures.performItemClick(pictures.getChildAt(1), 1, 1);
        PhotoViewActivity viewer = launch(PhotoViewActivity.class, nextStarted(detail, PhotoViewActivity.class));
        ViewPager pager = viewer.findViewById(R.id.viewpage);
        // Clicking position 1 must open the viewer on the same zero-based page, shown to the user
        // as "2 / 2".
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppDriver.findText(viewer.getWindow().getDecorView(), "2 / 2") != null);
        View page = null;
        // A ViewPager's child order need not follow page order, so the page for position 1 is
        // found by its Integer tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) page = pager.getChildAt(i);
        }
        // a long press on the picture, once it is loaded
        android.widget.ImageView photo = page.findViewById(R.id.iv_photo);
        await("the picture loaded", () -> photo.getDrawable() != null);
        long now = android.os.SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and it is never released, so holding the clock past the
        // long-press timeout turns it into a long press.
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        AppDriver.idleFor(1500);
        Dialog save = ShadowDialog.getLatestDialog();
        // button_1 of the latest dialog is taken as the save action, which the gallery insert and
        // the file count below confirm.
        save.findViewById(R.id.button_1).performClick();
        // Saving runs off the main thread, so the test waits for the test gallery to record an
        // insert before reading files.
        await("the picture saved", () -> !cn.albevex.cityquan.threads.TestGallery.INSERTED.isEmpty());
        File saved = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        File[] files = saved.listFiles();
        // Exactly one non-empty file in Downloads shows that one save took place and wrote data.
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);

        // a new post with both gallery pictures: the first is deleted in the local viewer
        ArrayList<UploadFileBean> chosen = new ArrayList<>();
        for (int i = 0; i < gallery.size(); i++) {
            UploadFileBean file = new UploadFileBean();
            file.setFilePath(gallery.get(i).getPath());
            // Media ids start at 1, so the first picture has id 1 and the second id 2.
            file.setMediaId(i + 1);
            chosen.add(file);
        }
        WriteYeahActivity.startWithImages(home, chosen, "3", "随手拍");
        WriteYeahActivity_ write = launch(WriteYeahActivity_.class, nextStarted(home, WriteYeahActivity_.class));
        GridView grid = write.findViewById(R.id.addPicGridView);
        // Two chosen pictures give three grid cells, so the grid holds one extra tile beyond the
        // selection; after one deletion it holds two.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ShadowActivity.IntentForResult toView = shadowOf(write).getNextStartedActivityForResult();
        // The write screen must start the local viewer for a result with request code 102, because
        // the deletion only comes back through that result.
        assertEquals(102, toView.requestCode);
        // The intent is passed through parcelling first, so the viewer reads the selection the
        // same way it would after a real process hop.
        ViewPhotosActivity local = launch(ViewPhotosActivity.class, YeahTestSupport.parcelled(toView.intent));
        assertTrue(AppDriver.findText(local.getWindow().getDecorView(), "1/2") != null);
        local.findViewById(R.id.tv_right).performClick();
        // The delete button opens a confirmation dialog; its button_1 removes the current picture,
        // which turns the counter from "1/2" into "1/1".
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        idle();
        assertTrue(AppDriver.findText(local.getWindow().getDecorView(), "1/1") != null);
        local.onBackPressed();
        assertTrue(local.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        // The viewer's result, parcelled again, is handed back to the write screen under the
        // original intent, which is how the write screen learns which picture is left.
        shadowOf(write).receiveResult(toView.intent, Activity.RESULT_OK, YeahTestSupport.parcelled(shadowOf(local).getResultIntent()));
        idle();
        assertEquals(2, grid.getAdapter().getCount());
        // Only the second gallery picture may remain, since the first was the one shown and
        // deleted at index 0.
        ArrayList<UploadFileBean> left = YeahTestSupport.field(write, "selectedImages");
        assertEquals(1, left.size());
        assertEquals(gallery.get(1).getPath(), left.get(0).getFilePath());
    }

    @Test
    public void gifPictureSavedAsGif() throws Exception {
        // Zero pictures are requested; the call only prepares the device gallery that the save
        // writes into.
        YeahTestSupport.gallery(0); // the device's gallery, empty, for the save to go into
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = YeahTestSupport.login("demo");
        // a GIF on the upload stand-in, and a post of it
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO writes a real 40 by 30 GIF, so the byte comparison at the end checks that the
        // file was kept as a GIF and not re-encoded.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", out);
        byte[] gif = out.toByteArray();
        HttpURLConnection upload = (HttpURLConnection) new URL("http://up.qiniu.com/?key=yeah/moving.gif").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "image/gif");
        try (OutputStream body = upload.getOutputStream()) {
            body.write(gif);
        }
        assertEquals(200, upload.getResponseCode());
        String tid;
        synchronized (YeahTestSupport.store()) {
            // The post is dated one minute in the past and points at the stored GIF under
            // UploadStub.FILES.
            tid = YeahTestSupport.yeahs().addYeah(me.uid, "1", "会动的图", "城南区", "南湖街道",
                    List.of(UploadStub.FILES + "yeah/moving.gif"), Store.now() - 60).tid;
        }

        // the picture opens in the viewer; a long press saves it as the GIF it is
        YeahDetailActivity.start(tid, home);
        YeahDetailActivity_ detail = launch(YeahDetailActivity_.class, nextStarted(home, YeahDetailActivity_.class));
        // A post with one picture shows it in the single image view instead of the grid, so that
        // view is the one clicked.
        View picture = YeahTestSupport.<YeahHeadView>field(detail, "headView").findViewById(R.id.single_image_view);
        await("the picture shown", () -> picture.getVisibility() == View.VISIBLE);
        picture.performClick();
        PhotoViewActivity viewer = launch(PhotoViewActivity.class, nextStarted(detail, PhotoViewActivity.class));
        ViewPager pager = viewer.findViewById(R.id.viewpage);
        android.widget.ImageView photo = pager.getChildAt(0).findViewById(R.id.iv_photo);
        await("the picture loaded", () -> photo.getDrawable() != null);
        long now = android.os.SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        AppDriver.idleFor(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
        // No gallery hook is checked here, so the test waits until Downloads holds exactly one
        // regular file.
        await("the GIF saved", () -> downloads.listFiles() != null && downloads.listFiles().length == 1
                && downloads.listFiles()[0].isFile());
        File saved = downloads.listFiles()[0];
        assertTrue(saved.getName().endsWith(".gif"));
        // Byte-for-byte equality with the uploaded GIF shows the file was saved as downloaded and
        // not re-encoded.
        assertArrayEquals(gif, Files.readAllBytes(saved.toPath()));
    }
}
