package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.page;
import static com.lorvotia.activity.OldClientTestSupport.rows;
import static com.lorvotia.activity.OldClientTestSupport.tapFooter;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorvotia.bean.EventBean;
import com.lorvotia.bean.PublicBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import stubs.server.StubServers;

/** J36: an old event list and an old forum list show the stand-in's posts, 15 a page, and a tap on the footer loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class OldListsTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void allEventsListAndPagesOn() {
        MainActivity main = OldClientTestSupport.startMain();
        EventMainActivity events = OldClientTestSupport.open(main, new Intent(), EventMainActivity.class);
        events.findViewById(R.id.event_all_img).performClick();
        EventAll all = page(main, EventAll.class);
        ListView list = all.findViewById(R.id.listview);

        Store store = StubServers.get().store;
        List<Store.ForumThread> activities = new ArrayList<>();
        for (Store.ForumThread t : store.threads.values()) {
            // A thread with a nonzero activityType counts as an activity.
            if (t.activityType != 0) activities.add(t);
        }
        // Activities are expected newest start first, so the list is sorted by activityStart
        // descending.
        activities.sort(Comparator.comparingLong((Store.ForumThread t) -> t.activityStart).reversed());
        waitFor(() -> rows(list) == 15, 10000);
        tapFooter(list);
        // Only one footer tap is made, so reaching the full count needs all activities to fit in
        // two pages of 15.
        waitFor(() -> rows(list) == activities.size(), 10000);
        for (int i = 0; i < activities.size(); i++) {
            // Position 0 is the header, so activity i is at adapter position i + 1.
            EventBean row = (EventBean) list.getAdapter().getItem(i + 1);
            assertEquals(activities.get(i).tid, row.getTid());
        }

        // A new MainActivity in the same process: 全部 starts again at page 1 (its first row the newest activity).
        main.finish();
        MainActivity again = OldClientTestSupport.startMain();
        OldClientTestSupport.open(again, new Intent(), EventMainActivity.class).findViewById(R.id.event_all_img).performClick();
        EventAll allAgain = page(again, EventAll.class);
        ListView listAgain = allAgain.findViewById(R.id.listview);
        // The load is taken as finished when dialogbody is gone; the exact count of 15 then shows
        // the new list did not keep rows from the first host.
        waitFor(() -> allAgain.findViewById(R.id.dialogbody).getVisibility() == View.GONE, 10000);
        assertEquals(15, rows(listAgain));
        assertEquals(activities.get(0).tid, ((EventBean) listAgain.getAdapter().getItem(1)).getTid());
    }

    @Test
    public void forumModuleListsItsThreadsAndPagesOn() {
        Store store = StubServers.get().store;
        Store.Circle circle = store.circles.get("101");
        synchronized (store) {
            for (int i = 0; i < 10; i++) {
                // Store.now() minus 86400 × (i + 30) seconds dates thread 0 thirty days back and
                // thread 9 thirty-nine days back. The later check expects thread 9 as the list's
                // last row.
                store.addThread(circle.fid, store.userByName("demo").uid, "老帖子 " + i, "内容 " + i, null, Store.now() - 86400L * (i + 30));
            }
        }
        // The count includes the circle's threads from before the ten were added.
        int threads = store.threadsIn(java.util.Set.of(circle.fid)).size();
        MainActivity main = OldClientTestSupport.startMain();
        Intent intent = new Intent().putExtra("name", circle.name).putExtra("fid", circle.fid).putExtra("pos", "0");
        ForumPostSecond module = OldClientTestSupport.open(main, intent, ForumPostSecond.class);
        // The module's list page is looked up in the module's own LocalActivityManager, under the
        // class name with "0" appended.
        ForumPostByAll all = (ForumPostByAll) module.getLocalActivityManager().getActivity(ForumPostByAll.class.getName() + "0");
        ListView list = all.findViewById(R.id.listview);

        waitFor(() -> rows(list) == 15, 10000);
        tapFooter(list);
        waitFor(() -> rows(list) == threads, 10000);
        // With the header at position 0, position threads is the last row.
        assertEquals("老帖子 9", ((PublicBean) list.getAdapter().getItem(threads)).getSubject());
        tapFooter(list);
        waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The last-page tap added no rows.
        assertEquals(threads, rows(list));
    }
}
