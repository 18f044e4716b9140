/*
 * Drives the whole new-post path through real screens under Robolectric. setUp starts the shared
 * thread test support, installs a three-picture gallery provider and grants the storage and media
 * permissions. The test then logs in, opens the composer from the home menu and accepts the first
 * circle in the picker popup. It fills title and content, picks two pictures through
 * SelectPhotoActivity and returns that result to the composer, then publishes. It checks the
 * upload and token counts, the thread saved in the Store, the detail screen started for its tid,
 * and that tid in the circle's first tab.
 */
package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.requests;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.threads.ThreadsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.CirclePostsAddActivity_;
import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.activity.SelectPhotoActivity;
import cn.albevex.cityquan.bean.CirclePostBean;
import cn.albevex.cityquan.view.editText.PostsEditText;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J11: a new post with two pictures from the gallery, written from the home "more" menu, is uploaded
 * (tokens, qiniu) and published, opens as a thread and shows in its circle's list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

    @Before
    public void setUp() throws Exception {
        ThreadsTestSupport.start();
        // Three JPEG files with ids 1 to 3; the picker grid below is expected to report four rows
        // for them.
        TestGallery.install(3);
        // Storage is marked mounted and both the older and newer media permissions are granted, so
        // the gallery and picker code find readable storage whichever check they make.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void postWithTwoPicturesShowsInItsCircle() {
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = AppDriver.login("demo");
        ThreadsTestSupport.moreMenu(home, R.id.btnNewPosts);
        // nextStarted takes the intent the menu click started; setup() then runs the composer's
        // full lifecycle, since Robolectric does not launch started activities by itself.
        CirclePostsAddActivity_ add = Robolectric.buildActivity(CirclePostsAddActivity_.class,
                ThreadsTestSupport.nextStarted(home)).setup().get();

        // with no circle yet the circle picker opens; its first circle is taken
        idle();
        PopupWindow picker = ThreadsTestSupport.latestPopup();
        assertTrue(picker.isShowing());
        android.view.View ok = picker.getContentView().findViewById(R.id.ok);
        // The wait needs exactly one forum-list request and a visible ok button. Clicking before
        // the list has loaded would leave nothing to select.
        waitFor("the circle list", () -> requests("/forum/v200/forums/getAllForumsList", null, null) == 1
                && ok.getVisibility() == android.view.View.VISIBLE);
        ok.performClick();
        idle();
        // Circle "101" in the Store is taken to be the first one the picker offers, so its name
        // must now be the composer's circle title.
        String circle = ThreadsTestSupport.store().circles.get("101").name;
        assertEquals(circle, ((android.widget.TextView) add.findViewById(R.id.tv_circle_title)).getText().toString());

        ((EditText) add.findViewById(R.id.title)).setText("两张图的新帖");
        PostsEditText content = add.findViewById(R.id.content);
        content.setText("看看这两张图");

        // two pictures from the gallery: photo button, album, pick two, done
        add.findViewById(R.id.photo).performClick();
        idle();
        ThreadsTestSupport.latestPopup().getContentView().findViewById(R.id.bt_album).performClick();
        // The album button starts the picker for a result; the test builds that activity by hand
        // from the recorded intent.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(SelectPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectPhotoActivity picker2 = Robolectric.buildActivity(SelectPhotoActivity.class, pick.intent).setup().get();
        GridView grid = picker2.findViewById(R.id.gridview);
        waitFor("the gallery", () -> grid.getAdapter().getCount() == 4);
        // getView makes fresh row views for positions 1 and 2 of the four, and clicking their
        // check boxes selects two pictures.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_check).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb_check).performClick();
        picker2.findViewById(R.id.tv_submit).performClick();
        assertTrue(picker2.isFinishing());
        // Delivers the picker's result intent to the composer as a real return would, which fills
        // the content's image list.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker2).getResultIntent());
        idle();
        assertEquals(2, content.getImageList().size());

        // Baseline taken before publishing so only this post's uploads are counted: 5 keys before
        // must become 7 after.
        int uploaded = StubServers.get().uploads.keys().size();
        add.findViewById(R.id.publish).performClick();
        waitFor("the post published", add::isFinishing);
        assertEquals(uploaded + 2, StubServers.get().uploads.keys().size());
        // A single token request serves both picture uploads.
        assertEquals(1, requests("/upload/v200/index/getQiniuTokenNew", null, null));
        Store store = ThreadsTestSupport.store();
        Store.ForumThread posted = null;
        // The Store is read under its own lock, as everywhere in these tests; the loop keeps the
        // last thread with this subject.
        synchronized (store) {
            for (Store.ForumThread t : store.threads.values()) if ("两张图的新帖".equals(t.subject)) posted = t;
            assertNotNull(posted);
            assertEquals("101", posted.fid);
            assertEquals(me.uid, posted.authorUid);
            assertEquals(2, posted.images.size());
        }
        // Publishing also starts the detail screen, and its tid extra must be the saved thread's.
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(PostDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(posted.tid, opened.getStringExtra("tid"));

        // the circle's list shows it
        CirclePostsListActivity.invoke(home, "101", "1");
        Intent circleIntent = shadowOf(home).getNextStartedActivity();
        CirclePostsListActivity list = Robolectric.buildActivity(CirclePostsListActivity.class, circleIntent).setup().get();
        // The circle screen has three tab fragments, and the new post is looked for in the first
        // tab's list.
        waitFor("the circle's tabs", () -> list.getSupportFragmentManager().getFragments().size() == 3);
        XListView all = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
        final String tid = posted.tid;
        // Polls the rows because the list loads asynchronously, returning true once any row
        // carries the new tid.
        waitFor("the new post in the circle", () -> {
            for (int i = 0; i < rowCount(all); i++) {
                if (tid.equals(((CirclePostBean) rows(all).getItem(i)).getTid())) return true;
            }
            return false;
        });
    }
}
