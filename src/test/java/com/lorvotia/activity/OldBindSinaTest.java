package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvotia.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/** J36: BindSina, given a Weibo sign-in, binds that Weibo account to a registered forum account and opens the account screen. */
@RunWith(RobolectricTestRunner.class)
public class OldBindSinaTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void bindsTheWeiboAccountToARegisteredUser() {
        Store store = StubServers.get().store;
        Store.WeiboAccount weibo;
        // Seeding takes the store's lock, as every store change in these tests does.
        synchronized (store) {
            weibo = store.addWeiboAccount("微博小王");
        }
        MainActivity main = OldClientTestSupport.startMain();
        Intent intent = new Intent().putExtra("weibo_token", weibo.token).putExtra("weibo_uid", weibo.uid);
        BindSina bind = OldClientTestSupport.open(main, intent, BindSina.class);
        ((EditText) bind.findViewById(R.id.username_edit)).setText("demo");
        ((EditText) bind.findViewById(R.id.password_edit)).setText("123456");
        bind.findViewById(R.id.bind_btn).performClick();

        // The bind step ends by opening AccountMangerActivity as a page of the same host, so its
        // appearance marks the bind as done.
        waitFor(() -> page(main, AccountMangerActivity.class) != null, 10000);
        assertEquals("当前账号：demo", ((TextView) page(main, AccountMangerActivity.class).findViewById(R.id.username)).getText().toString());
        assertEquals(weibo.uid, store.userByName("demo").weiboUid);
        // with the profile the Weibo API gave for the token
        Req bound = null;
        // The loop keeps the last weibo_connect request made; if none was made, bound stays null
        // and the test fails at the next check.
        for (Req r : StubServers.get().requests()) {
            if (r.path.equals("/api/weibo_connect.php")) bound = r;
        }
        assertEquals("微博小王", bound.p("screen_name"));
        assertTrue("the password goes over https", bound.secure);
        // The token is read back from the local user record that findUsingUsrer returns.
        assertEquals(weibo.token, new UserService(main).findUsingUsrer().getSinatoken());
    }
}
