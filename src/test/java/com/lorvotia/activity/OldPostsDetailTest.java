/*
 * Follows a reply through the old thread page. A demo sign-in is put into the local user store
 * before the host starts. The first headline opens PostsDetail, whose title and web view must
 * match that thread. From the reply dialog, a one-character reply is refused with a toast and a
 * longer one is accepted. The web view then loads the thread's orderpage=1 address, and that page,
 * fetched through HttpConnManager, must hold the reply's text.
 */
package com.lorvotia.activity;

import static cn.albevex.cityquan.AppDriver.waitFor;
import static com.lorvotia.activity.OldClientTestSupport.page;
import static com.lorvotia.activity.OldClientTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvotia.bean.PublicBean;
import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.HttpConnManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;
import stubs.server.StubServers;

/**
 * J36: a headline opens the old thread page, which shows the thread; a reply sent from its dialog is on the page it
 * then loads, and a too-short one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPostsDetailTest {

    @Before
    public void setUp() {
        OldClientTestSupport.start();
    }

    @Test
    public void replyFromTheDialogAppearsOnTheThread() {
        // The account must be in place before MainActivity starts.
        signIn("demo");
        MainActivity main = OldClientTestSupport.startMain();
        waitFor(() -> page(main, HomeTopInfo.class) != null, 10000);
        ListView headlines = page(main, HomeTopInfo.class).findViewById(R.id.listview);
        waitFor(() -> rows(headlines) > 0, 10000);
        // Position 0 is the header, so position 1 is the first headline.
        PublicBean first = (PublicBean) headlines.getAdapter().getItem(1);
        headlines.performItemClick(null, 1, 0);

        PostsDetail detail = page(main, PostsDetail.class);
        assertEquals(first.getSubject(), ((TextView) detail.findViewById(R.id.title)).getText().toString());
        WebView web = detail.findViewById(R.id.webbody);
        // The expected address is built from the headline's tid; the web view must have loaded
        // exactly this.
        String thread = "http://app.forum.example/test/viewthread.php?tid=" + first.getTid();
        assertEquals(thread, shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.reply_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = dialog.findViewById(R.id.content);
        content.setText("好");
        dialog.findViewById(R.id.reply_btn).performClick();
        // A one-character reply is refused with this toast, and the dialog stays usable for the
        // second try.
        waitFor(() -> "回帖内容太短了 ！".equals(ShadowToast.getTextOfLatestToast()), 10000);

        content.setText("周末我也去了，人不多，推荐！");
        dialog.findViewById(R.id.reply_btn).performClick();
        waitFor(() -> "回帖成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the page the web view then loads (newest replies first) holds it
        assertEquals(thread + "&orderpage=1", shadowOf(web).getLastLoadedUrl());
        assertTrue(HttpConnManager.getJsonString(thread + "&orderpage=1").contains("周末我也去了，人不多，推荐！"));
    }

    /** The account in use on this device, as a finished sign-in leaves it. */
    private static void signIn(String username) {
        Store store = StubServers.get().store;
        UserBean ub = new UserBean();
        synchronized (store) {
            Store.User user = store.userByName(username);
            ub.setUid(user.uid);
            // The store issues a new token for that user under its lock, and the token is kept as
            // the bean's hashvalue.
            ub.setHashvalue(store.newToken(user));
        }
        ub.setUsername(username);
        ub.setStatus("1");
        // The bean is inserted into the local user store that UserService reads, as a finished
        // sign-in would leave it, with status "1".
        new UserService(RuntimeEnvironment.getApplication()).insertData(ub);
    }
}
