package cn.albevex.cityquan.home;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

import app.adapter.CircleListAdapter2;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/**
 * J6: the circles tab lists the user's circles, then recommended ones; following a recommended
 * one moves it up; a long-press on one of mine and "取消关注" unfollows it, on the stand-in too.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMineTest {

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.start();
    }

    @Test
    public void myCirclesFollowAndUnfollow() throws Exception {
        Store.User demo = HomeTestSupport.login("demo");
        HomeActivity_ home = HomeTestSupport.startToHome();
        XListView list = openCirclesTab(home);

        await("my circles", () -> mine(list).size() == 2);
        assertEquals(List.of("101", "301"), mine(list));
        int all = rows(list).getCount();
        assertTrue(all > 2);

        // tapping the custom footer (after mine and the recommended) is ignored, without a crash
        int footer = list.getHeaderViewsCount() + all;
        assertTrue(list.performItemClick(list.getAdapter().getView(footer, null, list), footer, 0));

        // follow the first recommended circle with its add button
        View recommendRow = rows(list).getView(2, null, list);
        String followed = ((CircleBean) rows(list).getItem(2)).getFid();
        recommendRow.findViewById(R.id.iv_add_circle).performClick();
        await("the followed circle among mine", () -> mine(list).contains(followed));
        assertTrue(demo.follows.contains(followed));

        // long-press the first of mine, then "取消关注"
        String dropped = mine(list).get(0);
        int position = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(0, null, list), position, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button_2).performClick();
        await("the circle gone from mine", () -> !mine(list).contains(dropped));
        assertFalse(demo.follows.contains(dropped));
    }

    static XListView openCirclesTab(HomeActivity_ home) throws Exception {
        home.findViewById(R.id.circle).performClick();
        AppDriver.idle();
        Fragment circles = home.getSupportFragmentManager().findFragmentByTag("mCircleListMineFragment");
        await("the circles tab", () -> circles != null && view(circles, R.id.listView) != null);
        return view(circles, R.id.listView);
    }

    /** The fids of the rows under "my circles". */
    static List<String> mine(XListView list) {
        List<String> fids = new ArrayList<>();
        ListAdapter rows = rows(list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemViewType(i) == CircleListAdapter2.VIEW_TYPE_MINE) {
                fids.add(((CircleBean) rows.getItem(i)).getFid());
            }
        }
        return fids;
    }
}
