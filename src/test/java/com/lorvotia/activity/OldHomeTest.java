package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.page;
import static com.lorvotia.activity.OldClientTestSupport.rows;
import static com.lorvotia.activity.OldClientTestSupport.tapFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvotia.bean.PublicBean;
import com.lorvotia.util.GzmApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J36: the old client's host opens its home screen, whose five tabs are named from the stand-in and whose first page
 * lists that column's posts; a tab's list past its last page says so.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void homeShowsFiveTabsAndTheFirstColumnsPosts() {
        MainActivity main = OldClientTestSupport.startMain();
        RadioGroup tabs = tabs(main);

        Store store = StubServers.get().store;
        List<Store.Circle> columns = new ArrayList<>();
        for (Store.Circle c : store.circles.values()) {
            // A circle counts as a column only if it is hot and its attribute is "0". The expected
            // labels follow the map's iteration order, so a different order in the store would
            // fail the label check.
            if (c.hot && "0".equals(c.attribute)) columns.add(c);
        }
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(columns.get(i).name, ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // The first tab is the one checked when the home screen opens.
        assertEquals(R.id.home_top_img, tabs.getCheckedRadioButtonId());

        HomeTopInfo first = page(main, HomeTopInfo.class);
        ListView list = first.findViewById(R.id.listview);
        List<Store.ForumThread> threads = store.threadsIn(Set.of(columns.get(0).fid));
        // Sorting by dateline, descending, gives the order the list is expected to show.
        threads.sort(Comparator.comparingLong((Store.ForumThread t) -> t.dateline).reversed());
        // the headline pictures' header, the posts, the footer
        waitFor(() -> list.getAdapter().getCount() == threads.size() + 2, 10000);
        for (int i = 0; i < threads.size(); i++) {
            // Adapter position 0 is the header, so post i sits at position i + 1; for example, the
            // third post is at position 3.
            assertEquals(threads.get(i).subject, ((PublicBean) list.getAdapter().getItem(i + 1)).getSubject());
        }
        // tapping the headline pictures' header opens no thread (and does not crash)
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // page returns null when the host holds no PostsDetail, so this passes only if no thread
        // page was started.
        assertNull(page(main, PostsDetail.class));
    }

    @Test
    public void secondTabPastItsLastPageShowsTheStandInsMessage() {
        MainActivity main = OldClientTestSupport.startMain();
        RadioGroup tabs = tabs(main);
        tabs.getChildAt(1).performClick();

        Store store = StubServers.get().store;
        HomeSecondPage second = page(main, HomeSecondPage.class);
        ListView list = second.findViewById(R.id.listview);
        // The second tab's circle id comes from the app's static tab info, which is filled once
        // the tabs have shown.
        int threads = store.threadsIn(Set.of(GzmApplication.tabinfo.get(1).getId())).size();
        // rows leaves out the header and the footer, so this waits until every thread of that
        // circle is listed before the footer is tapped.
        waitFor(() -> rows(list) == threads, 10000);
        tapFooter(list);
        waitFor(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The footer tap added no rows.
        assertEquals(threads, rows(list));
    }

    /** The old home's tabs, once the host's first page has shown them. */
    private static RadioGroup tabs(MainActivity main) {
        RadioGroup tabs = page(main, HomeMainActivity.class).findViewById(R.id.home_group);
        waitFor(() -> tabs.getVisibility() == View.VISIBLE, 10000);
        return tabs;
    }
}
