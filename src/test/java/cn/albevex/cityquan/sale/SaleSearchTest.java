package cn.albevex.cityquan.sale;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.albevex.cityquan.activity.SaleDetailActivity_;
import cn.albevex.cityquan.activity.SaleSearchActivity;
import cn.albevex.cityquan.fragment.SearchHistoryFragment;
import cn.albevex.cityquan.fragment.SearchResultFragment;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J24, the sale search: a keyword finds the stand-in's post,
 * which opens its page; the keyword stays in the search history once the box is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleSearchTest {

    @Before
    public void setUp() throws Exception {
        SaleTestSupport.start();
    }

    static <T extends Fragment> T shown(SaleSearchActivity page, Class<T> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && !f.isDetached()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void findsAPostAndKeepsTheKeyword() throws Exception {
        // no screen of this version opens it (the sale list always opens on a category, where its
        // search button goes back): started directly
        SaleSearchActivity page = Robolectric.buildActivity(SaleSearchActivity.class).setup().get();

        EditText box = page.findViewById(R.id.et_search);
        box.setText("耳机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle();
        await("the results", () -> {
            SearchResultFragment results = shown(page, SearchResultFragment.class);
            ListView rows = results == null ? null : results.getView().findViewById(R.id.listView);
            return rows != null && rowCount(rows) == 1 && listHasText(rows, "蓝牙耳机限时七折");
        });
        assertEquals("耳机", SaleTestSupport.lastRequest("/thread/searchlist").p("skey"));

        // a result opens the post's page
        ListView rows = shown(page, SearchResultFragment.class).getView().findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows),
                rows.getHeaderViewsCount(), 0);
        android.content.Intent opened = SaleTestSupport.nextStarted(page);
        assertEquals(SaleDetailActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(SaleTestSupport.sale("蓝牙耳机限时七折").tid, opened.getStringExtra("tid"));

        // cleared, the box shows the history, which kept the keyword
        box.setText("");
        AppDriver.idle();
        await("the history", () -> {
            SearchHistoryFragment history = shown(page, SearchHistoryFragment.class);
            View root = history == null ? null : history.getView();
            return root != null && AppDriver.hasText(root, "耳机")
                    || (root != null && listHasText((ListView) root.findViewById(R.id.listView), "耳机"));
        });
    }
}
