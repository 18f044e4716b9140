/*
 * Drives the old sign-in, registration and forum write screens under Robolectric against the stub
 * servers, then checks the results in the stub Store and in the account page's username label. The
 * register helper reopens Login, clicks its register button and fills the Register form with a
 * fixed password. The account helper reads the AccountMangerActivity label, and waitFor polls it
 * until the expected name appears. The thread helper finds a posted thread by its subject.
 */
package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.albevex.cityquan.activity.CirclePostsAddActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J36: the old registration (from the sign-in screen) registers two users, each then signed in, and refuses a taken
 * name; the user signed in so publishes from a forum module's write button.
 */
@RunWith(RobolectricTestRunner.class)
public class OldRegisterTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void registersTwoUsersAndRefusesATakenName() {
        MainActivity main = OldClientTestSupport.startMain();
        register(main, "新用户甲");
        // The label changes only after the request round-trip, so this polls for up to 10000 ms.
        waitFor(() -> account(main).equals("当前账号：新用户甲"), 10000);
        // A second registration while the first user is signed in must switch the account to the
        // new user.
        register(main, "新用户乙");
        waitFor(() -> account(main).equals("当前账号：新用户乙"), 10000);
        Store store = StubServers.get().store;
        assertNotNull(store.userByName("新用户甲"));
        assertNotNull(store.userByName("新用户乙"));
        // the first signs in again from the sign-in screen; the passwords went over https
        Login login = OldClientTestSupport.open(main, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), Login.class);
        ((EditText) login.findViewById(R.id.username_edit)).setText("新用户甲");
        ((EditText) login.findViewById(R.id.password_edit)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> account(main).equals("当前账号：新用户甲"), 10000);
        // Every recorded request is scanned, but only the register and login paths must have been
        // sent securely.
        for (Req r : StubServers.get().requests()) {
            if (r.path.equals("/api/in_register.php") || r.path.equals("/api/in_login.php")) assertTrue(r.path, r.secure);
        }

        // The repeated name must be refused, so the test waits for the taken-name toast instead of
        // a label change.
        register(main, "新用户甲");
        waitFor(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void signedInUserPublishesFromTheOldWriteButton() {
        MainActivity main = OldClientTestSupport.startMain();
        register(main, "新用户丙");
        waitFor(() -> account(main).equals("当前账号：新用户丙"), 10000);
        Store store = StubServers.get().store;
        Store.Circle circle = store.circles.get("101");
        // The extras come from stub circle 101, so the new thread's fid can later be compared with
        // circle.fid.
        Intent intent = new Intent().putExtra("name", circle.name).putExtra("fid", circle.fid).putExtra("pos", "0");
        OldClientTestSupport.open(main, intent, ForumPostSecond.class).findViewById(R.id.write_img).performClick();
        CirclePostsAddActivity_ add = page(main, CirclePostsAddActivity_.class);
        ((EditText) add.findViewById(R.id.title)).setText("旧版写的帖子");
        ((EditText) add.findViewById(R.id.content)).setText("从旧版的写帖按钮发的");
        add.findViewById(R.id.publish).performClick();
        waitFor(() -> thread(store, "旧版写的帖子") != null, 10000);
        // The author uid must match the registered user, showing the post went out as the
        // signed-in account.
        assertEquals(store.userByName("新用户丙").uid, thread(store, "旧版写的帖子").authorUid);
        assertEquals(circle.fid, thread(store, "旧版写的帖子").fid);
    }

    private static Store.ForumThread thread(Store store, String subject) {
        // The scan holds the store's monitor so it does not overlap writers that lock the same
        // object; the first subject match wins.
        synchronized (store) {
            for (Store.ForumThread t : store.threads.values()) if (subject.equals(t.subject)) return t;
        }
        // Null keeps the waitFor condition false until the thread exists.
        return null;
    }

    /** From the sign-in screen's register button, registers the name. */
    private static void register(MainActivity main, String name) {
        // FLAG_ACTIVITY_CLEAR_TOP makes each call start from the sign-in screen, even after
        // earlier registrations.
        Login login = OldClientTestSupport.open(main, new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), Login.class);
        login.findViewById(R.id.register_btn).performClick();
        Register register = page(main, Register.class);
        ((EditText) register.findViewById(R.id.username_edit)).setText(name);
        ((EditText) register.findViewById(R.id.password_edit)).setText("secret1");
        ((EditText) register.findViewById(R.id.confirm_edit)).setText("secret1");
        ((EditText) register.findViewById(R.id.email_edit)).setText("someone@example.com");
        // The password and confirmation match, and the later login reuses "secret1".
        register.findViewById(R.id.register_btn).performClick();
    }

    private static String account(MainActivity main) {
        AccountMangerActivity account = page(main, AccountMangerActivity.class);
        // An empty string while the account page is absent keeps the equals checks false instead
        // of failing.
        return account == null ? "" : ((TextView) account.findViewById(R.id.username)).getText().toString();
    }
}
