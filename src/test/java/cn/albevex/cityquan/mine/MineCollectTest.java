/*
 * Follows thread 5002 from the stub server's Store through its lifecycle for the demo user. The
 * user favourites it on its detail page, it is found in MineCollectActivity's posts tab and in a
 * search in CollectSearchActivity_, and it is deleted in edit mode. The favourite state is read
 * directly from the server's mine store, so each UI step is checked against what the server holds.
 * postTab picks the posts tab from the activity's fragments by its fragmentType argument 0, and
 * only once that fragment has a view.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static cn.albevex.cityquan.mine.MineTestSupport.mine;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.CollectSearchActivity_;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.MineCollectActivity;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.fragment.CollectSearchResultFragment;
import cn.albevex.cityquan.fragment.MineCollectFragment;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.MineStore;
import stubs.server.Store;

/**
 * J20: a thread made a favourite on its page shows in the favourites, is found by their search,
 * and is deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    /**
     * Returns null until the posts tab exists with a view, so callers wrap it in await.
     */
    static MineCollectFragment postTab(MineCollectActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineCollectFragment && f.getArguments() != null
                    && f.getArguments().getInt("fragmentType") == 0 && f.getView() != null) {
                return (MineCollectFragment) f;
            }
        }
        return null;
    }

    @Test
    public void favouriteSearchAndDelete() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        Store store = MineTestSupport.stubs().store;
        Store.ForumThread thread = store.threads.get("5002");
        HomeActivity_ home = MineTestSupport.home();

        // the favourite, from the thread's page
        PostDetailActivity.invoke(home, thread.tid, "1");
        // PostDetailActivity.invoke only queues an intent; the class to launch is read from that
        // intent and launched by hand.
        Intent detailIntent = MineTestSupport.nextStarted(home);
        android.app.Activity detail = MineTestSupport.launch(
                Class.forName(detailIntent.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                detailIntent);
        View collect = detail.findViewById(R.id.iv_collect);
        // The favourite button becomes enabled and visible only after the thread has loaded, so a
        // click before then would not reach the server.
        await("the thread's page", () -> collect.isEnabled() && collect.getVisibility() == View.VISIBLE);
        collect.performClick();
        // mine() reads the stub server's favourites, so this wait proves the click reached the
        // server.
        await("the favourite on the stand-in", () -> mine().isFavorite(demo.uid, MineStore.FAV_POST, thread.tid));

        // it shows in the favourites
        MineCollectActivity favourites = MineTestSupport.launch(MineCollectActivity.class,
                new Intent(home, MineCollectActivity.class));
        // postTab is queried again inside the wait, because it stays null until the fragment's
        // view exists.
        await("the favourite in the list", () -> postTab(favourites) != null
                && listHasText(view(postTab(favourites), R.id.listView), thread.subject));
        MineCollectFragment tab = postTab(favourites);
        ListView list = view(tab, R.id.listView);

        // ...and is found by the search (the search bar opens the search screen)
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // Headers occupy the positions below getHeaderViewsCount; the one that holds the
            // search bar's text view is clicked to open the search screen.
            View header = list.getAdapter().getView(i, null, list);
            if (header.findViewById(R.id.search_bar_text) != null) header.performClick();
        }
        Intent searchIntent = MineTestSupport.nextStarted(favourites);
        assertEquals(CollectSearchActivity_.class.getName(), searchIntent.getComponent().getClassName());
        CollectSearchActivity_ search = MineTestSupport.launch(CollectSearchActivity_.class, searchIntent);
        EditText input = search.findViewById(R.id.et_search);
        // The key is the three characters right after the first 】 of the subject, so 【tag】abcdef
        // gives abc; without a 】, indexOf returns -1 and the key is the subject's first three
        // characters.
        String key = thread.subject.substring(thread.subject.indexOf('】') + 1, thread.subject.indexOf('】') + 4);
        input.setText(key);
        // The search starts from the keyboard's search action, just as pressing search on the
        // keyboard would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results show in a CollectSearchResultFragment; any such fragment with a view whose
        // list contains the subject passes.
        await("the search result", () -> {
            for (Fragment f : search.getSupportFragmentManager().getFragments()) {
                if (f instanceof CollectSearchResultFragment && f.getView() != null
                        && listHasText(view(f, R.id.listView), thread.subject)) return true;
            }
            return false;
        });

        // ...and deleted in edit mode: 编辑, tick the row, 删除, confirm
        TextView edit = favourites.findViewById(R.id.tv_right);
        // The right-hand text toggles edit mode: after the click it reads 取消, and once a row is
        // ticked it reads 删除.
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        // The position is found in the fragment's items by tid; if the thread is missing it stays
        // -1 and getView below would fail.
        int position = -1;
        for (int i = 0; i < tab.getItems().size(); i++) {
            if (tab.getItems().get(i).tid.equals(thread.tid)) position = i;
        }
        // getView binds the row for that position, and ticking its check box marks the matching
        // item as checked in the fragment's data.
        View row = AppDriver.rows(list).getView(position, null, list);
        row.findViewById(R.id.btn_check).performClick();
        assertTrue(tab.getItems().get(position).checked);
        assertEquals("删除", edit.getText().toString());
        edit.performClick();
        // The delete asks for confirmation in a dialog, and button_1 confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_1).performClick();
        // the app refills the list 100 ms after a delete, without waiting for the delete's answer: the
        // main looper stays still until the stand-in has dropped the favourite, so the refill asks after it
        MineTestSupport.awaitServer("the favourite gone",
                () -> !mine().isFavorite(demo.uid, MineStore.FAV_POST, thread.tid));
        // Once the server's entry is gone, the refilled list no longer shows the subject.
        await("the row gone", () -> !listHasText(list, thread.subject));
    }
}
