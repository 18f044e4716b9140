/*
 * Checks MineMessageActivity_, opened on page 0, for the demo user. Private messages and reminders
 * load from the stub server, NoticeManager's unread counts agree with the server's, and a click on
 * the first reminder starts PostDetailActivity_ at that reply. The read-all button on each tab
 * then clears the counts both locally and on the server. page returns the first fragment of a
 * given class that has a view.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static cn.albevex.cityquan.mine.MineTestSupport.mine;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.bean.RemindBean;
import cn.albevex.cityquan.fragment.MessageFragment;
import cn.albevex.cityquan.fragment.RemindListFragmentBase;

import com.lorvotia.activity.R;

import notice.NoticeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;

/**
 * J22: the messages screen lists private messages and reminders with unread badges; a reminder
 * about a reply opens its thread; read-all clears the badges, on the stand-in too.
 */
@RunWith(RobolectricTestRunner.class)
public class MineMessageTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    /**
     * Returns null until a fragment of the class has a view, so callers retry it inside await.
     */
    static <T extends Fragment> T page(MineMessageActivity_ activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    @Test
    public void remindersOpenThreadsAndReadAllClearsBadges() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        // NoticeManager holds the app's unread counts, which are read here to check the badge
        // numbers.
        NoticeManager notices = NoticeManager.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineMessageActivity_.class)
                .putExtra("init_page", 0);
        MineMessageActivity_ messages = MineTestSupport.launch(MineMessageActivity_.class, intent);

        await("the private messages", () -> page(messages, MessageFragment.class) != null
                && listHasText(view(page(messages, MessageFragment.class), R.id.listView), "阿May"));
        await("the reminders", () -> page(messages, RemindListFragmentBase.class) != null
                && !page(messages, RemindListFragmentBase.class).isListEmpty());
        // The reminder count must equal the server's unread reminders and be positive, so zero on
        // both sides still fails; the message count must be exactly 1.
        await("the unread counts", () -> notices.getMessageCount() == 1
                && notices.getRemindCount() == mine().unreadReminds(demo.uid) && notices.getRemindCount() > 0);

        // a reminder about a reply opens the thread at that reply
        RemindListFragmentBase reminders = page(messages, RemindListFragmentBase.class);
        ListView remindList = view(reminders, R.id.listView);
        RemindBean first = (RemindBean) AppDriver.rows(remindList).getItem(0);
        // performItemClick counts the header rows, so adapter row 0 sits at position
        // getHeaderViewsCount.
        int position = remindList.getHeaderViewsCount();
        remindList.performItemClick(AppDriver.rows(remindList).getView(0, null, remindList), position, 0);
        Intent thread = MineTestSupport.nextStarted(messages);
        assertEquals(PostDetailActivity_.class.getName(), thread.getComponent().getClassName());
        // The started intent carries the reminder's tid and pid in the extras tid and jump_pid.
        assertEquals(first.getTid(), thread.getStringExtra("tid"));
        assertEquals(first.getPid(), thread.getStringExtra("jump_pid"));

        // read all, on each tab with unread items
        TextView readAll = messages.findViewById(R.id.tv_right);
        ViewPager pager = messages.findViewById(R.id.pager);
        // Read-all acts on the current tab, so the pager visits page 0 and then page 1, and idle
        // lets each page settle before the click.
        pager.setCurrentItem(0);
        AppDriver.idle();
        assertTrue(readAll.isEnabled());
        readAll.performClick();
        // Read-all on the messages tab zeroes the local message count at once, without waiting for
        // the server.
        assertEquals(0, notices.getMessageCount());
        pager.setCurrentItem(1);
        AppDriver.idle();
        assertTrue(readAll.isEnabled());
        readAll.performClick();
        // After read-all on the second tab as well, isAllRead must hold.
        assertTrue(notices.isAllRead());
        // The server-side counts are awaited because the read-all requests complete
        // asynchronously.
        await("read on the stand-in", () -> mine().unreadPms(demo.uid) == 0 && mine().unreadReminds(demo.uid) == 0);
    }
}
