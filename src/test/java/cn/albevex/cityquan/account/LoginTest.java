package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.account.AccountTestSupport.click;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.account.AccountTestSupport.requests;
import static cn.albevex.cityquan.account.AccountTestSupport.session;
import static cn.albevex.cityquan.account.AccountTestSupport.type;
import static cn.albevex.cityquan.account.AccountTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.ImproveUserActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J13: password login through the passport stand-in, from the mine tab's login button; the user's
 * profile lands in UserSession. A wrong password shows the passport's error, an empty field the
 * screen's own message; Weibo login without the Weibo app says so; a random name is replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
    }

    /** Fills the form and taps login. */
    static void submit(LoginActivity_ login, String username, String password) {
        type(login, R.id.et_username, username);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_permission)).setChecked(true);
        click(login, R.id.btn_login);
    }

    /** The login screen as the logged-out mine tab opens it. */
    static LoginActivity_ openFromMineTab() throws Exception {
        HomeActivity_ home = Robolectric.buildActivity(HomeActivity_.class).setup().get();
        home.findViewById(R.id.mine).performClick();
        await("the logged-out mine tab", () -> {
            Fragment container = home.getSupportFragmentManager().findFragmentByTag("mMineFragment");
            Fragment child = container == null ? null
                    : container.getChildFragmentManager().findFragmentByTag("mUserLoginFragment");
            return child != null && child.getView() != null && child.getView().findViewById(R.id.listview) != null;
        });
        Fragment child = home.getSupportFragmentManager().findFragmentByTag("mMineFragment")
                .getChildFragmentManager().findFragmentByTag("mUserLoginFragment");
        ListView list = child.getView().findViewById(R.id.listview);
        android.view.View button = null;
        for (int i = 0; i < list.getHeaderViewsCount() && button == null; i++) {
            button = list.getAdapter().getView(i, null, list).findViewById(R.id.btn_login);
        }
        assertNotNull(button);
        button.performClick();
        Intent next = AccountTestSupport.nextStarted(home);
        assertNotNull(next);
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        return launch(LoginActivity_.class, next);
    }

    @Test
    public void passwordLoginFromMineTabFillsSession() throws Exception {
        Store.User demo = user("demo");
        LoginActivity_ login = openFromMineTab();
        submit(login, "demo", "123456");

        await("the login to finish", () -> session().hasUid() && login.isFinishing());
        assertEquals(demo.uid, session().getUid());
        assertEquals("demo", session().getUsername());
        assertEquals(demo.cellphone, session().getPhone());
        assertTrue(demo.tokens.contains(session().getHash()));
        assertTrue(requests("/member/v200/usercenter/userInfo", "friend_uid", demo.uid) > 0);
    }

    @Test
    public void wrongPasswordShowsThePassportsError() throws Exception {
        LoginActivity_ login = launch(LoginActivity_.class);
        submit(login, "demo", "654321");

        awaitToast("用户名或密码错误");
        assertFalse(session().hasUid());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheScreensMessage() throws Exception {
        LoginActivity_ login = launch(LoginActivity_.class);
        submit(login, "", "123456");
        awaitToast("用户名不能为空");
        submit(login, "demo", "");
        awaitToast("密码格式错误");
        assertEquals(0, requests("/appindex/index", null, null));
    }

    @Test
    public void weiboLoginWithoutTheAppSaysSo() throws Exception {
        LoginActivity_ login = launch(LoginActivity_.class);
        ((CheckBox) login.findViewById(R.id.cb_permission)).setChecked(true);
        click(login, R.id.iv_wblogin);
        awaitToast(login.getString(R.string.weibo_not_install));
        assertFalse(session().hasUid());
    }

    @Test
    public void improveUserReplacesTheRandomName() throws Exception {
        Store.User demo = AccountTestSupport.login("demo");
        ImproveUserActivity_ improve = launch(ImproveUserActivity_.class);
        type(improve, R.id.et_user_name, "街坊小王");
        click(improve, R.id.btn_save);

        await("the name to be saved", () -> improve.isFinishing());
        assertEquals("街坊小王", demo.username);
        assertEquals("街坊小王", session().getUsername());
        assertEquals("0", session().getIsRand());
    }
}
