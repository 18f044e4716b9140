/*
 * Follows a yeah post from the write button to the server and back into two lists, using the app's
 * real screens under Robolectric and the stub servers. The picker, the writer and the place
 * screens are opened one from another; results travel back by hand through receiveResult, child to
 * parent, in reverse order of starting. Publishing only finishes the writer; the yeah home must
 * resume to start the posting service, which the test then builds and runs itself. After that, the
 * store is polled for the post's text, its fields and uploads are checked, and the topic list and
 * my yeah posts are each polled until the post appears.
 */
package cn.albevex.cityquan.yeah;

import static cn.albevex.cityquan.yeah.YeahTestSupport.await;
import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.yeah.YeahTestSupport.launch;
import static cn.albevex.cityquan.yeah.YeahTestSupport.nextStarted;
import static cn.albevex.cityquan.yeah.YeahTestSupport.requests;
import static cn.albevex.cityquan.yeah.YeahTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.LocateActivity_;
import cn.albevex.cityquan.activity.LocateWriteActivity_;
import cn.albevex.cityquan.activity.MineYeahActivity;
import cn.albevex.cityquan.activity.MineYeahActivity_;
import cn.albevex.cityquan.activity.SelectPhotoActivity;
import cn.albevex.cityquan.activity.WriteYeahActivity_;
import cn.albevex.cityquan.activity.YeahHomeActivity;
import cn.albevex.cityquan.activity.YeahListActivity;
import cn.albevex.cityquan.bean.MineYeahBean;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.service.YeahPostService;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import config.ApiPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;
import stubs.server.YeahRoutes;

/**
 * J25: a yeah post written with two pictures, a tag and a place is published by the posting service and
 * shows in its topic's list and in my yeah posts (the detail screen: YeahDetailTest).
 */
@RunWith(RobolectricTestRunner.class)
public class YeahPostTest {

    @Before
    public void setUp() throws Exception {
        YeahTestSupport.start();
        // Seeds three pictures; the picker then expects four cells.
        YeahTestSupport.gallery(3);
    }

    @Test
    public void publishedPostShowsInItsTopicAndInMine() throws Exception {
        HomeActivity_ home = AppDriver.startToHome();
        Store.User me = YeahTestSupport.login("demo");

        // the yeah home, its write button: take or pick a photo
        HomeActivity.invokeYeahPage(home, 0);
        // Built through a controller instead of launch, because the test later pauses and resumes
        // this activity.
        ActivityController<YeahHomeActivity> yeahHome = Robolectric.buildActivity(YeahHomeActivity.class,
                nextStarted(home, YeahHomeActivity.class)).setup();
        // Lets the yeah home finish its startup work before its button is tapped.
        idle();
        yeahHome.get().findViewById(R.id.iv_right).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        // button_2 leads to the photo picker, which the next line expects.
        choice.findViewById(R.id.button_2).performClick();

        // two pictures picked from the gallery open the writer with them
        SelectPhotoActivity picker = launch(SelectPhotoActivity.class, nextStarted(yeahHome.get(), SelectPhotoActivity.class));
        GridView grid = picker.findViewById(R.id.gridview);
        // The gallery loads asynchronously; the wait ends when four cells are there.
        await("the gallery", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Each getView with a null convertView builds a fresh row; clicking its checkbox selects
        // the pictures at positions 1 and 2.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.cb_check).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.cb_check).performClick();
        // Submitting finishes the picker.
        picker.findViewById(R.id.tv_submit).performClick();
        assertTrue(picker.isFinishing());
        // Moves the looper clock on 300 ms before looking for the writer's intent.
        AppDriver.idleFor(300);
        // The writer is started on behalf of the yeah home, so its intent is found on yeahHome,
        // not on the picker.
        WriteYeahActivity_ write = launch(WriteYeahActivity_.class, nextStarted(yeahHome.get(), WriteYeahActivity_.class));
        GridView pictures = write.findViewById(R.id.addPicGridView);
        assertEquals(3, pictures.getAdapter().getCount()); // two pictures and the add cell

        // a tag from the server, a text
        RadioGroup tags = write.findViewById(R.id.tags);
        // The tags come from the server; the wait ends when all three buttons have been added.
        await("the tags", () -> tags.getChildCount() == 3);
        RadioButton tag = (RadioButton) tags.getChildAt(2);
        assertEquals("随手拍", tag.getText().toString());
        // The third tag is the one chosen; its category id "3" is checked on the stored post and
        // used to open the topic below.
        tag.performClick();
        ((EditText) write.findViewById(R.id.talk_content_et)).setText("江边的晚霞，两张");

        // a place written by hand: a district from the picker and a road
        write.findViewById(R.id.ll_locate).performClick();
        // The place screen is started for a result; its request code 1001 and intent are kept to
        // hand the result back later.
        ShadowActivity.IntentForResult toLocate = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(1001, toLocate.requestCode);
        LocateActivity_ locate = launch(LocateActivity_.class, toLocate.intent);
        ListView places = locate.findViewById(R.id.listView);
        // Four places are offered; the last one, at position 3, opens the screen for writing a
        // place by hand.
        assertEquals(4, places.getAdapter().getCount());
        places.performItemClick(places.getAdapter().getView(3, null, places), 3, 3);
        ShadowActivity.IntentForResult toWrite = shadowOf(locate).getNextStartedActivityForResult();
        LocateWriteActivity_ writePlace = launch(LocateWriteActivity_.class, toWrite.intent);
        // tv_qu opens the district popup; pressing ok accepts the district that is currently
        // selected.
        writePlace.findViewById(R.id.tv_qu).performClick();
        PopupWindow districts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        districts.getContentView().findViewById(R.id.ok).performClick();
        ((EditText) writePlace.findViewById(R.id.ed_jie)).setText("滨江路");
        // Going back finishes the screen with its result; the lines below pass each result to its
        // parent by hand, child to parent.
        writePlace.onBackPressed();
        assertTrue(writePlace.isFinishing());
        shadowOf(locate).receiveResult(toWrite.intent, shadowOf(writePlace).getResultCode(), shadowOf(writePlace).getResultIntent());
        locate.onBackPressed();
        shadowOf(write).receiveResult(toLocate.intent, shadowOf(locate).getResultCode(), shadowOf(locate).getResultIntent());
        // The writer shows the district and the road joined by a space.
        assertEquals("城东区 滨江路", ((TextView) write.findViewById(R.id.tv_locate)).getText().toString());

        // publish: the post waits for the service, which the yeah home starts when it shows again
        write.findViewById(R.id.tv_right).performClick();
        // Publishing only finishes the writer; the post is handed to the service later.
        assertTrue(write.isFinishing());
        // Pausing and resuming makes the yeah home show again, which starts the posting service.
        yeahHome.pause().resume();
        Intent service;
        // Drains started services until one has the posting action; the loop also stops at null
        // when none is left.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !ApiPaths.YEAH_POST_SERVICE_ACTION.equals(service.getAction()));
        assertNotNull(service);
        // Runs the service with start flags 0 and startId 1.
        Robolectric.buildService(YeahPostService.class, service).create().startCommand(0, 1);
        YeahRoutes yeahs = YeahTestSupport.yeahs();
        // Polled until a post with the written text is in the store.
        await("the post published", () -> {
            synchronized (YeahTestSupport.store()) {
                for (YeahRoutes.Yeah y : yeahs.yeahs.values()) if ("江边的晚霞，两张".equals(y.message)) return true;
                return false;
            }
        });
        YeahRoutes.Yeah posted = null;
        // Looked up again under the lock, because the lambda above can only return a boolean.
        synchronized (YeahTestSupport.store()) {
            for (YeahRoutes.Yeah y : yeahs.yeahs.values()) if ("江边的晚霞，两张".equals(y.message)) posted = y;
        }
        assertEquals(me.uid, posted.uid);
        // Category "3" is the tag picked in the writer.
        assertEquals("3", posted.cid);
        assertEquals("城东区", posted.town);
        assertEquals("滨江路", posted.road);
        assertEquals(2, posted.images.size());
        // Both pictures share a single upload-token request of type "show".
        assertEquals(1, requests("/upload/v200/index/getQiniuTokenNew", "type", "show"));
        for (String url : posted.images) {
            // The part of each URL after "/files/" (7 characters) is the key under which the
            // upload stub keeps the bytes; the URL is the failure message.
            assertNotNull(url, stubs.server.StubServers.get().uploads.bytes(url.substring(url.indexOf("/files/") + 7)));
        }
        final String tid = posted.tid;
        // the yeah home's progress bar is done and its "latest" tab has the post first
        ProgressBarCheck.await(yeahHome.get());

        // the topic's list
        YeahListActivity.invoke(home, "3", "随手拍");
        YeahListActivity topic = launch(YeahListActivity.class, nextStarted(home, YeahListActivity.class));
        Fragment topicList = topic.getSupportFragmentManager().findFragmentByTag("fragment");
        cn.albevex.cityquan.widget.multicolumn.XListView topicRows = topicList.getView().findViewById(R.id.listView);
        // Polled because the topic list loads asynchronously.
        await("the post in its topic", () -> {
            android.widget.ListAdapter a = topicRows.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object row = a.getItem(i);
                if (row instanceof YeahListBean && tid.equals(((YeahListBean) row).getTid())) return true;
            }
            return false;
        });

        // my yeah posts: the write row, then the post
        MineYeahActivity.invoke(home);
        MineYeahActivity_ mine = launch(MineYeahActivity_.class, nextStarted(home, MineYeahActivity_.class));
        idle();
        // The list lives in the activity's first fragment.
        Fragment mineList = mine.getSupportFragmentManager().getFragments().get(0);
        XListView mineRows = mineList.getView().findViewById(R.id.listView);
        // Row 0 is the write row, so the new post must be row 1.
        await("the post in my yeah posts", () -> rows(mineRows).getCount() > 1
                && tid.equals(((MineYeahBean) rows(mineRows).getItem(1)).getTid()));
        assertEquals("江边的晚霞，两张", ((MineYeahBean) rows(mineRows).getItem(1)).getContent());
    }

    /** Waits for the yeah home's upload bar to finish. */
    static final class ProgressBarCheck {
        /**
         * The upload counts as done only when the bar is hidden and its progress is 100.
         */
        static void await(Activity yeahHome) throws InterruptedException {
            android.widget.ProgressBar bar = yeahHome.findViewById(R.id.progressBar);
            YeahTestSupport.await("the upload bar done", () -> bar.getVisibility() == View.GONE && bar.getProgress() == 100);
        }
    }
}
