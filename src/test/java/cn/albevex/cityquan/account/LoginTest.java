package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.account.AccountTestSupport.click;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.AppDriver.requests;
import static cn.albevex.cityquan.account.AccountTestSupport.session;
import static cn.albevex.cityquan.account.AccountTestSupport.type;
import static cn.albevex.cityquan.account.AccountTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.ImproveUserActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J13: from the app's start, password login through the passport stand-in (the mine tab's login
 * button); the user's profile lands in UserSession and the mine tab turns to the logged-in one. A wrong password shows the passport's error, an empty field the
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

    /** From the app's start: the logged-out mine tab's login button. */
    static LoginActivity_ openFromMineTab() throws Exception {
        HomeActivity_ home = AccountTestSupport.startApp();
        Fragment mine = AccountTestSupport.mineTab(home, "mUserLoginFragment");
        return AccountTestSupport.open(home, AccountTestSupport.mineHeader(mine, R.id.btn_login), LoginActivity_.class);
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
        // back on the home screen the mine tab is the logged-in one
        AccountTestSupport.mineTab(AccountTestSupport.backHome(), "mUserInfoFragment");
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
