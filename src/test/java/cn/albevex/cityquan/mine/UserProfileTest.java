/*
 * Signs in the demo user, opens the profile of the seeded user 老街坊, and drives follow, unfollow
 * and a private message, checking each step on screen and in the mine store. The conversation is
 * then reopened from the messages list: one more message is sent, every message is deleted through
 * the long-press popup and its dialog, and a last message goes to the emptied conversation. Clicks
 * only record intents; nextStarted picks each one up and launch builds its activity.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.mine.MineTestSupport.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MessageDetailActivity_;
import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.fragment.MessageFragment;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.MineStore;
import stubs.server.Store;

/**
 * J19: another user's profile shows their name, follows and unfollows them, and sends a private
 * message that shows in the conversation with them and in the messages list.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    @Test
    public void followUnfollowAndMessage() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        // The neighbour comes from the seeded store by name; its uid drives the profile, the
        // follow checks and the conversation lookup.
        Store.User neighbour = MineTestSupport.stubs().store.userByName("老街坊");
        HomeActivity_ home = MineTestSupport.home();

        UserActivity.start(home, neighbour.uid);
        Intent started = MineTestSupport.nextStarted(home);
        UserActivity profile = MineTestSupport.launch(UserActivity.class, started);
        // The name arrives with the profile request, so the header text is polled until it reads
        // the neighbour's name.
        await("the profile", () -> "老街坊".equals(((TextView) profile.findViewById(R.id.tv_mine_name)).getText().toString()));

        View follow = profile.findViewById(R.id.fl_attention);
        // The label must first read 关注TA; each click is expected to flip it, and the store is
        // checked after each flip.
        await("the follow button", () -> hasText(follow, "关注TA"));
        follow.performClick();
        await("followed", () -> hasText(follow, "已关注"));
        // mine() runs the store's fresh() under the store lock before the following set is read.
        assertTrue(mine().followingOf(demo.uid).contains(neighbour.uid));
        follow.performClick();
        await("unfollowed", () -> hasText(follow, "关注TA"));
        assertFalse(mine().followingOf(demo.uid).contains(neighbour.uid));

        // a private message from the profile
        profile.findViewById(R.id.fl_message).performClick();
        // The message button records the detail screen's start; its class is checked before the
        // activity is built from it.
        Intent messageIntent = MineTestSupport.nextStarted(profile);
        assertEquals(MessageDetailActivity_.class.getName(), messageIntent.getComponent().getClassName());
        MessageDetailActivity_ detail = MineTestSupport.launch(MessageDetailActivity_.class, messageIntent);
        String text = "你好，周末一起去拍照吗？";
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.tv_reply).performClick();
        // The conversation is an expandable list, so the text is looked for in each child row
        // drawn through its adapter.
        await("the message in the conversation",
                () -> MineTestSupport.expandableHasText(detail.findViewById(R.id.listView), text));

        // The store must hold a conversation between the two users, and the test expects its first
        // message listed for the neighbour to be the text just sent.
        MineStore.Conversation c = mine().conversation(demo.uid, neighbour.uid, false);
        assertTrue(c != null);
        assertEquals(text, mine().messages(c, neighbour.uid).get(0).message);

        // ...and in the messages list
        Intent listIntent = new Intent(home, MineMessageActivity_.class).putExtra("init_page", 0);
        MineMessageActivity_ messages = MineTestSupport.launch(MineMessageActivity_.class, listIntent);
        // The MessageFragment page is found anew on each poll; its list must show both the
        // neighbour's name and the message.
        await("the conversation in the messages list", () -> {
            MessageFragment f = MineMessageTest.page(messages, MessageFragment.class);
            return f != null && AppDriver.listHasText(AppDriver.view(f, R.id.listView), "老街坊")
                    && AppDriver.listHasText(AppDriver.view(f, R.id.listView), text);
        });

        // reopened from the list: send, delete every message, then send again (no crash, shown)
        ListView rows = AppDriver.view(MineMessageTest.page(messages, MessageFragment.class), R.id.listView);
        // The position passed is past the list's headers, so it lines up with adapter row 0, the
        // row drawn for the click.
        rows.performItemClick(AppDriver.rows(rows).getView(0, null, rows), rows.getHeaderViewsCount(), 0);
        MessageDetailActivity_ again = MineTestSupport.launch(MessageDetailActivity_.class, MineTestSupport.nextStarted(messages));
        ExpandableListView list = again.findViewById(R.id.listView);
        await("the conversation", () -> MineTestSupport.expandableHasText(list, text));
        EditText input = again.findViewById(R.id.et_content);
        input.setText("再发一条");
        again.findViewById(R.id.tv_reply).performClick();
        await("the message sent", () -> MineTestSupport.expandableHasText(list, "再发一条"));
        // Each round long-presses a visible row tagged child_pos 0, taps delete in the latest
        // popup, presses the dialog's negative button, and waits for the group count to fall; the
        // loop ends when no group is left.
        while (list.getExpandableListAdapter().getGroupCount() > 0) {
            // The count is taken before the delete so the wait can tell a group went away.
            int groups = list.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Integer.valueOf(0).equals(list.getChildAt(i).getTag(R.id.child_pos))) {
                    list.getChildAt(i).performLongClick();
                    break;
                }
            }
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.popup_delete).performClick();
            // The negative button is the one pressed to confirm the delete in this dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            await("the message deleted", () -> list.getExpandableListAdapter().getGroupCount() < groups);
        }
        // The same input and list are reused after the conversation is empty, checking a send to
        // an empty conversation still shows.
        input.setText("删完再发");
        again.findViewById(R.id.tv_reply).performClick();
        await("the message sent after deleting all", () -> MineTestSupport.expandableHasText(list, "删完再发"));
    }
}
