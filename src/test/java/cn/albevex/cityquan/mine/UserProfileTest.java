package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.mine.MineTestSupport.mine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MessageDetailActivity_;
import cn.albevex.cityquan.activity.MineMessageActivity_;
import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.fragment.MessageFragment;

import com.lorvotia.activity.R;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        Store.User neighbour = MineTestSupport.stubs().store.userByName("老街坊");
        HomeActivity_ home = MineTestSupport.home();

        UserActivity.start(home, neighbour.uid);
        Intent started = MineTestSupport.nextStarted(home);
        UserActivity profile = MineTestSupport.launch(UserActivity.class, started);
        await("the profile", () -> "老街坊".equals(((TextView) profile.findViewById(R.id.tv_mine_name)).getText().toString()));

        View follow = profile.findViewById(R.id.fl_attention);
        await("the follow button", () -> hasText(follow, "关注TA"));
        follow.performClick();
        await("followed", () -> hasText(follow, "已关注"));
        assertTrue(mine().followingOf(demo.uid).contains(neighbour.uid));
        follow.performClick();
        await("unfollowed", () -> hasText(follow, "关注TA"));
        assertFalse(mine().followingOf(demo.uid).contains(neighbour.uid));

        // a private message from the profile
        profile.findViewById(R.id.fl_message).performClick();
        Intent messageIntent = MineTestSupport.nextStarted(profile);
        assertEquals(MessageDetailActivity_.class.getName(), messageIntent.getComponent().getClassName());
        MessageDetailActivity_ detail = MineTestSupport.launch(MessageDetailActivity_.class, messageIntent);
        String text = "你好，周末一起去拍照吗？";
        ((EditText) detail.findViewById(R.id.et_content)).setText(text);
        detail.findViewById(R.id.tv_reply).performClick();
        await("the message in the conversation",
                () -> MineTestSupport.expandableHasText(detail.findViewById(R.id.listView), text));

        MineStore.Conversation c = mine().conversation(demo.uid, neighbour.uid, false);
        assertTrue(c != null);
        assertEquals(text, mine().messages(c, neighbour.uid).get(0).message);

        // ...and in the messages list
        Intent listIntent = new Intent(home, MineMessageActivity_.class).putExtra("init_page", 0);
        MineMessageActivity_ messages = MineTestSupport.launch(MineMessageActivity_.class, listIntent);
        await("the conversation in the messages list", () -> {
            for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment && f.getView() != null
                        && AppDriver.listHasText(f.getView().findViewById(R.id.listView), "老街坊")
                        && AppDriver.listHasText(f.getView().findViewById(R.id.listView), text)) {
                    return true;
                }
            }
            return false;
        });
    }
}
