/*
 * Drives the account page end to end under Robolectric and checks each change both in the stub
 * server's record of the user and in the local session. setUp starts the app environment and logs
 * in as "demo" before every test. The Store.User it returns is the server-side record the
 * assertions read back. Each flow goes through real screens: clicks open popups, which are read
 * back with latestPopup, and started activities are captured from the shadow, then relaunched or
 * answered with receiveResult. Asynchronous saves are polled with await or awaitToast, and the
 * phone and password steps submit forms inside the WebView.
 */
package cn.albevex.cityquan.account;

import static cn.albevex.cityquan.account.AccountTestSupport.app;
import static cn.albevex.cityquan.account.AccountTestSupport.await;
import static cn.albevex.cityquan.account.AccountTestSupport.awaitToast;
import static cn.albevex.cityquan.account.AccountTestSupport.click;
import static cn.albevex.cityquan.AppDriver.findText;
import static cn.albevex.cityquan.AppDriver.hasText;
import static cn.albevex.cityquan.account.AccountTestSupport.follow;
import static cn.albevex.cityquan.account.AccountTestSupport.launch;
import static cn.albevex.cityquan.account.AccountTestSupport.loaded;
import static cn.albevex.cityquan.account.AccountTestSupport.page;
import static cn.albevex.cityquan.account.AccountTestSupport.passport;
import static cn.albevex.cityquan.account.AccountTestSupport.submit;
import static cn.albevex.cityquan.AppDriver.requests;
import static cn.albevex.cityquan.account.AccountTestSupport.session;
import static cn.albevex.cityquan.account.AccountTestSupport.stubs;
import static cn.albevex.cityquan.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.CropImage;
import cn.albevex.cityquan.activity.EditinfoActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.ModifyNameActivity;
import cn.albevex.cityquan.activity.SelectPhotoActivity;
import cn.albevex.cityquan.activity.WebViewActivity_;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.UsernameModifyHelper;
import cn.albevex.cityquan.view.tag.TagListView;

import com.lorvotia.activity.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Store;
import stubs.server.UploadStub;

/**
 * J16: the account page (from the app's start: the mine tab's avatar) changes sex, area (text/locate.json) and birthday on the server, takes an
 * avatar through the picker and the crop screen and uploads it, renames the user (a taken name
 * offers others), binds a phone (a taken one refused) and then changes the password through the passport's pages,
 * and logs out, after which the mine tab is the logged-out one.
 */
@RunWith(RobolectricTestRunner.class)
public class EditinfoTest {

    /**
     * The server's copy of the logged-in user; its fields change only when the app's requests
     * reach the stub, which is why checks on it go through await.
     */
    Store.User demo;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one begins with a fresh start and a logged-in demo user.
        AccountTestSupport.start();
        demo = AccountTestSupport.login("demo");
    }

    /**
     * Robolectric's shadow keeps only the popup shown most recently, so each picker is read right
     * after the click that opens it, before any other popup can replace it.
     */
    static PopupWindow latestPopup() {
        return shadowOf((android.app.Application) app()).getLatestPopupWindow();
    }

    @Test
    public void changesSexAreaAndBirthday() throws Exception {
        // from the app's start: the logged-in mine tab's avatar opens the account page
        HomeActivity_ home = AccountTestSupport.startApp();
        Fragment mine = AccountTestSupport.mineTab(home, "mUserInfoFragment");
        EditinfoActivity_ info = AccountTestSupport.open(home, AccountTestSupport.mineHeader(mine, R.id.iv_mine_log),
                EditinfoActivity_.class);
        click(info, R.id.rl_sex);
        latestPopup().getContentView().findViewById(R.id.ok).performClick();  // 男, the first
        // The first sex choice is stored as the code "1", both on the server and in the session,
        // while the page shows the label.
        await("the sex saved", () -> "1".equals(demo.sex));
        await("the sex shown", () -> "男".contentEquals(((TextView) info.findViewById(R.id.tv_sex)).getText()));
        assertEquals("1", session().getSex());

        // A new account page is launched for each field, so every step starts from the saved state
        // rather than from the previous screen.
        EditinfoActivity_ area = launch(EditinfoActivity_.class);
        click(area, R.id.rl_locate);
        latestPopup().getContentView().findViewById(R.id.ok).performClick();  // the first district and street
        // Accepting the popup's first choices saves the district and the street together; the page
        // then shows them joined by a single space.
        await("the area saved", () -> "城东区".equals(demo.dist) && "东门街道".equals(demo.community));
        await("the area shown", () -> hasText(area.findViewById(R.id.tv_locate), "城东区 东门街道"));

        EditinfoActivity_ birth = launch(EditinfoActivity_.class);
        click(birth, R.id.rl_birth);
        // The birthday popup is confirmed by its OK label text rather than by an id, which leaves
        // the default date selected.
        findText(latestPopup().getContentView(), birth.getString(R.string.widget_popup_ok)).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The saved birthday is expected to be today's date in year-month-day form with a
        // zero-padded month and day, on the server and in the session alike.
        await("the birthday saved", () -> today.equals(demo.birthday) && today.equals(session().getBirth()));
    }

    @Test
    public void avatarGoesThroughPickerAndCropToTheUpload() throws Exception {
        EditinfoActivity_ info = launch(EditinfoActivity_.class);
        click(info, R.id.rl_tou);
        // Tapping the avatar row must start the photo picker for a result, limited to a single
        // photo.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(SelectPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra(SelectPhotoActivity.KEY_ONLY_ONE, false));

        UploadFileBean picked = new UploadFileBean();
        picked.setFilePath("/sdcard/DCIM/face.jpg");
        picked.setMediaId(7);
        ArrayList<UploadFileBean> list = new ArrayList<>();
        list.add(picked);
        // The picker's reply carries the chosen list under "mImglist"; the page then starts the
        // crop screen with that photo's path and media id, which the next captured intent checks.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("mImglist", list));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/face.jpg", crop.intent.getStringExtra("key_path"));
        assertEquals(7, crop.intent.getLongExtra("key_media_id", 0));

        // A real 40×40 JPEG is encoded so that the crop reply's "key_btye" extra holds bytes the
        // page can upload.
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("key_btye", jpeg.toByteArray()));
        awaitToast("上传成功");
        // The newest upload key names the avatar file: it starts with "avatar/", the user's uid
        // and an underscore, and the session icon becomes the stub's file base followed by that
        // key.
        List<String> keys = stubs().uploads.keys();
        String key = keys.get(keys.size() - 1);
        assertTrue(key, key.startsWith("avatar/" + demo.uid + "_"));
        assertEquals(UploadStub.FILES + key, session().getIcon());
    }

    @Test
    public void renamesTheUserOfferingFreeNames() throws Exception {
        // Refreshing the count first gives the session three allowed renames, so one successful
        // rename should leave two.
        UsernameModifyHelper.refreshUsernameEditCount();  // as the app's start does
        await("the edits left", () -> session().getUsernameCanEdit() == 3);
        EditinfoActivity_ info = launch(EditinfoActivity_.class);
        click(info, R.id.rl_name);
        Intent next = AccountTestSupport.nextStarted(info);
        assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());

        ModifyNameActivity modify = launch(ModifyNameActivity.class, next);
        // Saving a name that another user already holds makes the screen list free names as tag
        // views; tapping the first one copies its text into the name field.
        type(modify, R.id.username, "阿May");  // another user's name
        click(modify, R.id.save_modify);
        TagListView tags = modify.findViewById(R.id.tagviewlist);
        await("the free names", () -> tags.getChildCount() > 0);
        TextView offered = (TextView) tags.getChildAt(0);
        String name = offered.getText().toString();
        offered.performClick();
        assertEquals(name, ((TextView) modify.findViewById(R.id.username)).getText().toString());

        // The second save uses the offered name; the screen finishing marks success, after which
        // both the server record and the session carry that name.
        click(modify, R.id.save_modify);
        await("the rename", () -> modify.isFinishing());
        assertEquals(name, demo.username);
        assertEquals(name, session().getUsername());
        await("the edits left", () -> session().getUsernameCanEdit() == 2);
    }

    @Test
    public void bindsThePhoneThenChangesThePasswordThroughThePages() throws Exception {
        // The page is built with a controller rather than launch, so it can be paused and resumed
        // later to refresh the phone row after the bind screen closes.
        ActivityController<EditinfoActivity_> screen = Robolectric.buildActivity(EditinfoActivity_.class).setup();
        EditinfoActivity_ info = screen.get();
        click(info, R.id.rl_phone);
        WebViewActivity_ bind = launch(WebViewActivity_.class, AccountTestSupport.nextStarted(info));
        WebView web = loaded(bind, UrlConstants.BIND_PHONE_URL);
        // Submitting a number that is already registered returns the form again with the
        // taken-number message, and the next submission continues from that returned page.
        String taken = submit(web, page(web), "cellphone", "13800000002", "send", "1");  // 阿May's
        assertTrue(taken, taken.contains("该手机号已注册") && taken.contains("<form"));
        String sent = submit(web, taken, "cellphone", "13900000077", "send", "1");
        // The code the passport stub last sent to the new number completes the binding; follow
        // carries the resulting page on, after which the bind screen is finishing.
        follow(web, submit(web, sent, "cellphone", "13900000077", "code", passport().lastSmsCode("13900000077")));
        assertTrue(bind.isFinishing());
        assertEquals("13900000077", demo.cellphone);
        // Pausing and resuming makes the page read the bound state again and show the bound label.
        screen.pause().resume();
        assertEquals("已绑定", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());

        click(info, R.id.rl_key);
        WebViewActivity_ change = launch(WebViewActivity_.class, AccountTestSupport.nextStarted(info));
        WebView modify = loaded(change, UrlConstants.MODIFY_PASSWORD_STEP1_URL);
        // The password change sends its code to the phone bound above, so that number's latest
        // code is used; logging in with the new password afterwards proves the change.
        String codeSent = submit(modify, page(modify), "send", "1");
        follow(modify, submit(modify, codeSent, "code", passport().lastSmsCode("13900000077"), "password", "new-pass"));
        assertTrue(change.isFinishing());
        LoginActivity_ login = launch(LoginActivity_.class);
        LoginTest.submit(login, "13900000077", "new-pass");
        await("the login with the new password", () -> login.isFinishing());
    }

    @Test
    public void logOutLeavesTheMineTabLoggedOut() throws Exception {
        // The hash is read before logging out because logout clears the session; it identifies the
        // server's logout request and the token the server must drop.
        String hash = session().getHash();
        EditinfoActivity_ info = launch(EditinfoActivity_.class);
        click(info, R.id.tv_logout);
        // The click clears the local session straight away, before the server's logout is awaited.
        assertFalse(session().hasUid());
        assertNull(session().getPassportInfo().uid);
        assertTrue(info.isFinishing());
        await("the server's logout", () -> requests("/index/logout", "hash", hash) == 1 && !demo.tokens.contains(hash));
        // Back on the home screen, the mine tab must show the logged-out fragment.
        AccountTestSupport.mineTab(AccountTestSupport.backHome(), "mUserLoginFragment");
    }
}
