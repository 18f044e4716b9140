package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.account.AccountTestSupport.click;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.account.AccountTestSupport.open;
import static cn.albevex.cityquan.account.AccountTestSupport.passport;
import static cn.albevex.cityquan.AppDriver.requests;
import static cn.albevex.cityquan.account.AccountTestSupport.session;
import static cn.albevex.cityquan.account.AccountTestSupport.store;
import static cn.albevex.cityquan.account.AccountTestSupport.type;
import static cn.albevex.cityquan.account.AccountTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import app.prefs.PrivatePrefs;

import cn.albevex.cityquan.activity.ChangePasswordActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.ResetPwdActivity_;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Store;

/**
 * J15: from the app's start (mine tab, login, "forgot"), the password reset by SMS (then the new
 * password logs in, the old one no longer) and by e-mail (the passport reports the mail sent). Rules: the SMS code must be filled in; the phone a
 * code was sent to is kept under the key the screen reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
    }

    /** Sends the SMS code on the screen and waits for the app's confirmation. */
    static void sendCode(ChangePasswordActivity_ change, String phone) throws Exception {
        ((CheckBox) change.findViewById(R.id.cb_permission)).setChecked(true);
        type(change, R.id.et_phone, phone);
        click(change, R.id.btn_get_code);
        await("the SMS code", () -> passport().lastSmsCode(phone) != null);
        awaitToast("验证码已发送成功");
    }

    /** From the app's start: the mine tab's login button, then the login screen's "forgot" link. */
    static ChangePasswordActivity_ openFromLogin(LoginActivity_ login) {
        return open(login, login.findViewById(R.id.tv_find_pwd), ChangePasswordActivity_.class);
    }

    @Test
    public void resetBySmsThenLogInWithTheNewPassword() throws Exception {
        Store.User demo = user("demo");
        LoginActivity_ login = LoginTest.openFromMineTab();
        ChangePasswordActivity_ change = openFromLogin(login);
        sendCode(change, demo.cellphone);
        type(change, R.id.et_code, passport().lastSmsCode(demo.cellphone));
        type(change, R.id.et_password, "newpass1");
        click(change, R.id.btn_save);
        awaitToast("密码修改成功");
        assertTrue(change.isFinishing());

        // back on the login screen: the old password is refused, the new one logs in
        LoginTest.submit(login, "demo", "123456");
        awaitToast("用户名或密码错误");
        LoginTest.submit(login, "demo", "newpass1");
        await("the login", () -> session().hasUid() && login.isFinishing());
        assertEquals(demo.uid, session().getUid());
    }

    @Test
    public void smsCodeMustBeFilledIn() throws Exception {
        ChangePasswordActivity_ change = launch(ChangePasswordActivity_.class);
        ((CheckBox) change.findViewById(R.id.cb_permission)).setChecked(true);
        type(change, R.id.et_phone, "13800000000");
        type(change, R.id.et_password, "newpass1");
        click(change, R.id.btn_save);
        awaitToast("手机验证码不能为空");
        assertEquals(0, requests("/appindex/index", null, null));
    }

    @Test
    public void sentPhoneIsKeptWhereTheScreenReadsIt() throws Exception {
        sendCode(launch(ChangePasswordActivity_.class), "13800000000");
        // initViews reads pwd_phone (and pwd_code_time) to resume the countdown
        assertEquals("13800000000", PrivatePrefs.getInstance(AccountTestSupport.app()).getString("pwd_phone"));
    }

    @Test
    public void resetByEmailReportsTheMailSent() throws Exception {
        synchronized (store()) {
            store().userByName("demo").email = "demo@city.example";
        }
        ChangePasswordActivity_ change = openFromLogin(launch(LoginActivity_.class));
        ((CheckBox) change.findViewById(R.id.cb_permission)).setChecked(true);
        ResetPwdActivity_ reset = open(change, change.findViewById(R.id.tv_find_pwd), ResetPwdActivity_.class);
        type(reset, R.id.et_email, "not-an-address");
        AccountTestSupport.waitOutToastThrottle();
        click(reset, R.id.btn_send_email);
        awaitToast("邮箱格式不正确");

        // an address bound to no account is refused, and the send button is usable again for the retry
        type(reset, R.id.et_email, "nobody@city.example");
        click(reset, R.id.btn_send_email);
        awaitToast("该邮箱未绑定账号");
        assertTrue("send button still disabled", reset.findViewById(R.id.btn_send_email).isEnabled());

        type(reset, R.id.et_email, "demo@city.example");
        click(reset, R.id.btn_send_email);
        awaitToast("邮件已发送");
        assertTrue(reset.isFinishing());
        assertEquals(1, passport().mailsSent().size());
        assertEquals("demo@city.example", passport().mailsSent().get(0));
    }
}
