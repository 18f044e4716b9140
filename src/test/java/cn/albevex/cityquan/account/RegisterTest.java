/*
 * Drives registration, logout and login end to end under Robolectric. Each step types into views
 * or clicks buttons, then polls with await or awaitToast until the asynchronous result shows up in
 * the passport, the store or the session. The SMS and picture codes the app must enter are read
 * back from the passport by phone number, so each code is available only after the app has asked
 * for it. The first test carries its created user through registration, logout and login again,
 * taking a new home screen from backHome at each stage.
 */
package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.account.AccountTestSupport.click;
import static cn.albevex.cityquan.account.AccountTestSupport.backHome;
import static cn.albevex.cityquan.account.AccountTestSupport.follow;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.account.AccountTestSupport.loaded;
import static cn.albevex.cityquan.account.AccountTestSupport.mineHeader;
import static cn.albevex.cityquan.account.AccountTestSupport.mineTab;
import static cn.albevex.cityquan.account.AccountTestSupport.nextStarted;
import static cn.albevex.cityquan.account.AccountTestSupport.open;
import static cn.albevex.cityquan.account.AccountTestSupport.page;
import static cn.albevex.cityquan.account.AccountTestSupport.passport;
import static cn.albevex.cityquan.AppDriver.requests;
import static cn.albevex.cityquan.account.AccountTestSupport.session;
import static cn.albevex.cityquan.account.AccountTestSupport.startApp;
import static cn.albevex.cityquan.account.AccountTestSupport.store;
import static cn.albevex.cityquan.account.AccountTestSupport.submit;
import static cn.albevex.cityquan.account.AccountTestSupport.type;
import static cn.albevex.cityquan.account.AccountTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.EditinfoActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.RegisterActivity_;
import cn.albevex.cityquan.activity.SettingActivity_;
import cn.albevex.cityquan.activity.WebViewActivity_;
import cn.albevex.cityquan.bean.SettingListBean;
import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.fragment.RegWebFragment;
import cn.albevex.cityquan.util.UrlConstants;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.PrivatePrefs;

import stubs.server.Store;

/**
 * J14: from the app's start (the mine tab's register button) a new user registers by phone and SMS
 * code (send, check, register), logs out (mine tab, settings, account page) and logs in again from
 * the logged-out mine tab with that password. Without the agreement ticked, or without the
 * SMS code, nothing is sent and the screen says why. When the passport asks for a picture code,
 * the SMS code is sent only with the right one; when the server says so, the register link opens
 * the web registration page, whose form (a short password refused) signs the new user in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * The number every test registers with: the passport's codes are looked up by it, and the
     * created user's cellphone must equal it.
     */
    static final String PHONE = "13900000009";

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.start();
    }

    @Test
    public void registersBySmsLogsOutAndLogsInAgain() throws Exception {
        HomeActivity_ home = startApp();
        Fragment loggedOut = mineTab(home, "mUserLoginFragment");
        // The register screen is reached through the logged-out mine tab's header button, the path
        // a user takes, not launched directly.
        RegisterActivity_ register = open(home, mineHeader(loggedOut, R.id.btn_reg), RegisterActivity_.class);
        ((CheckBox) register.findViewById(R.id.cb_permission)).setChecked(true);
        // The agreement box is ticked first because without it the code button only shows the
        // permission tip and sends nothing, as the second test shows.
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_get_code);
        // The SMS code arrives asynchronously. Polling the passport until it holds a code for
        // PHONE both waits for the request and proves it was made for this number.
        await("the SMS code", () -> passport().lastSmsCode(PHONE) != null);
        awaitToast("验证码已发送成功");

        // The code is typed exactly as the passport recorded it, so this step fails if the app
        // requested a code for another number.
        type(register, R.id.et_code, passport().lastSmsCode(PHONE));
        type(register, R.id.et_user_name, "新街坊");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.btn_reg);

        // A finishing register activity marks the end of registration. Only after that are the
        // store user, the session and the result intent checked.
        await("the registration to finish", () -> register.isFinishing());
        Store.User created = user("新街坊");
        assertNotNull(created);
        assertEquals(PHONE, created.cellphone);
        // A session uid equal to the new user's uid shows that registration also logged the user
        // in, which the logged-in mine tab lookup below depends on.
        assertEquals(created.uid, session().getUid());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // The result intent carries the new user as a serializable UserInfoBean under the "user"
        // extra.
        UserInfoBean result = (UserInfoBean) shadowOf(register).getResultIntent().getSerializableExtra("user");
        assertEquals("新街坊", result.getUsername());

        // log out: mine tab, settings, account and security, log out
        HomeActivity_ again = backHome();
        // The logged-in tab fragment is looked up by its tag "mUserInfoFragment". The logged-out
        // screens use "mUserLoginFragment" instead.
        Fragment loggedIn = mineTab(again, "mUserInfoFragment");
        SettingActivity_ settings = open(again, mineHeader(loggedIn, R.id.iv_mine_setting), SettingActivity_.class);
        // Uses the same row search as SettingsTest, which clicks the settings row whose bean has
        // this type.
        SettingsTest.tapRow(settings, SettingListBean.TYPE_USER);
        // Robolectric records started activities without running them, so the account page is
        // built from the intent the settings screen started.
        EditinfoActivity_ info = launch(EditinfoActivity_.class, nextStarted(settings));
        click(info, R.id.tv_logout);
        // Logout is checked right after the click, with no wait: the session has lost its uid and
        // the account page is finishing.
        assertFalse(session().hasUid());
        assertTrue(info.isFinishing());

        // and in again from the logged-out mine tab, with the phone and the new password
        HomeActivity_ third = backHome();
        LoginActivity_ login = open(third, mineHeader(mineTab(third, "mUserLoginFragment"), R.id.btn_login),
                LoginActivity_.class);
        // Reuses the login form helper with the phone and the password chosen at registration.
        LoginTest.submit(login, PHONE, "secret1");
        // Waits for both a uid and a finishing login screen. The uid is then compared with the
        // registered one, so logging in as anyone else fails.
        await("the login", () -> session().hasUid() && login.isFinishing());
        assertEquals(created.uid, session().getUid());
        assertEquals("新街坊", session().getUsername());
    }

    @Test
    public void agreementAndSmsCodeAreRequired() throws Exception {
        // Launched directly, because only the form's own checks are under test; the agreement box
        // has not been ticked here.
        RegisterActivity_ register = launch(RegisterActivity_.class);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_get_code);
        // The expected toast text comes from the app's resources, so the test follows the app's
        // wording.
        awaitToast(register.getString(R.string.login_permission_tip));

        ((CheckBox) register.findViewById(R.id.cb_permission)).setChecked(true);
        type(register, R.id.et_user_name, "新街坊");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.btn_reg);
        // Now the box is ticked and name and password are filled, but the SMS code field is empty,
        // so the register button stops at this toast.
        awaitToast("手机验证码不能为空");
        // Zero requests to that path, together with the missing uid, show that the refused form
        // contacted no server there and logged no one in.
        assertEquals(0, requests("/appindex/index", null, null));
        assertFalse(session().hasUid());
    }

    /** The picture code dialog shown after the given one (null: any). */
    private static Dialog awaitPictureDialog(Dialog previous) throws InterruptedException {
        // The dialog must be a new one, showing, and hold the picture view. Comparing against
        // previous lets a caller wait for the dialog that replaces a refused one; null accepts the
        // first dialog shown.
        await("the picture code dialog", () -> ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.mImageView) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureCodeBeforeTheSmsCode() throws Exception {
        // Set on the passport before the screen launches, so the code button is met with a picture
        // challenge instead of an SMS.
        passport().pictureCaptcha = true;
        RegisterActivity_ register = launch(RegisterActivity_.class);
        ((CheckBox) register.findViewById(R.id.cb_permission)).setChecked(true);
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.btn_get_code);
        Dialog first = awaitPictureDialog(null);
        // A non-null drawable shows that the picture was actually put into the dialog.
        assertNotNull(((ImageView) first.findViewById(R.id.mImageView)).getDrawable());

        // a wrong code is refused: no SMS, a new picture
        ((EditText) first.findViewById(R.id.mEditText)).setText("x" + passport().pictureCode(PHONE));
        // The typed text is the right code with "x" put in front, so it can never match: a code
        // "ab12" would be typed as "xab12".
        first.findViewById(R.id.mOk).performClick();
        awaitToast("图片验证码错误");
        // After the refusal a second dialog replaces the first, so the first is passed as the one
        // to skip.
        Dialog second = awaitPictureDialog(first);
        // No SMS code recorded for PHONE confirms that the wrong picture code sent nothing.
        assertNull(passport().lastSmsCode(PHONE));

        // the right one sends the SMS code, and registration goes on
        ((EditText) second.findViewById(R.id.mEditText)).setText(passport().pictureCode(PHONE));
        // The right code is read from the passport only after the second dialog is up, so it
        // belongs to the picture now shown.
        second.findViewById(R.id.mOk).performClick();
        await("the SMS code", () -> passport().lastSmsCode(PHONE) != null);
        awaitToast("验证码已发送成功");
        type(register, R.id.et_code, passport().lastSmsCode(PHONE));
        type(register, R.id.et_user_name, "新街坊");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.btn_reg);
        await("the registration to finish", () -> register.isFinishing());
        // The user is looked up by name in the store and must carry PHONE.
        assertEquals(PHONE, user("新街坊").cellphone);
    }

    @Test
    public void registersThroughTheWebPageWhenTheServerSaysSo() throws Exception {
        // registerGoto is changed inside a block synchronized on the store object itself.
        synchronized (store()) {
            // Set before the app starts, so the setting is already present when the app first
            // contacts the server.
            store().registerGoto = "1";
        }
        HomeActivity_ home = startApp();
        Fragment loggedOut = mineTab(home, "mUserLoginFragment");
        // The register button is tapped only after "reg_goto" is saved as "1". Before that, the
        // button would open RegisterActivity_ as in the first test.
        await("the register entry", () -> "1".equals(PrivatePrefs.getInstance(AccountTestSupport.app()).getString("reg_goto")));
        WebViewActivity_ page = open(home, mineHeader(loggedOut, R.id.btn_reg), WebViewActivity_.class);
        // The web activity's first fragment must be the register web fragment, not some other
        // page.
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof RegWebFragment);
        // Waits until the web view has loaded the first registration step and returns it for the
        // submits below.
        WebView web = loaded(page, UrlConstants.REGISTER_STEP1_URL);

        // submit posts the name/value pairs against the given page and returns the page that comes
        // back; "send" with "1" asks for the SMS code.
        String sent = submit(web, page(web), "cellphone", PHONE, "send", "1");
        String code = passport().lastSmsCode(PHONE);
        // The returned page is the assertion message, so a missing code shows what the server
        // answered.
        assertNotNull(sent, code);
        // a short password is refused: the form again, with the reason
        String refused = submit(web, sent, "cellphone", PHONE, "code", code, "username", "网街坊", "password", "123");
        assertTrue(refused, refused.contains("密码最少6位"));
        assertNull(user("网街坊"));

        // The successful answer is followed inside the web view, so the app can act on it and
        // finish the page.
        follow(web, submit(web, refused, "cellphone", PHONE, "code", code, "username", "网街坊", "password", "secret1"));
        await("the registration to finish", () -> page.isFinishing());
        Store.User created = user("网街坊");
        assertEquals(PHONE, created.cellphone);
        assertEquals(created.uid, session().getUid());
        // A non-null store auth for the uid and the session's hash shows that the session holds a
        // hash the server knows.
        assertNotNull(store().auth(created.uid, session().getHash()));
        // Registration by phone leaves the session marked as having a bound phone.
        assertTrue(session().isBindPhone());
    }
}
