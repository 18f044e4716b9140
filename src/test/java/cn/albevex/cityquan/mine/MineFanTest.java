/*
 * Checks the follows and fans lists of MineFanActivity_ for the demo user. It then follows the fan
 * 老街坊 back from the fans tab and refreshes the follows tab to see them listed there. tab finds the
 * MineFanListFragment with a given fragmentType, 0 for follows and 1 for fans, once it has a view,
 * and returns its list; findFragment returns the fragment itself, with or without a view. The
 * follow-back is confirmed on the stub server through mine().followingOf before the refreshed list
 * is checked.
 */
package cn.albevex.cityquan.mine;

import cn.albevex.cityquan.AppDriver;
import static cn.albevex.cityquan.AppDriver.await;
import static cn.albevex.cityquan.AppDriver.listHasText;
import static cn.albevex.cityquan.mine.MineTestSupport.mine;
import static cn.albevex.cityquan.AppDriver.view;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.activity.MineFanActivity_;
import cn.albevex.cityquan.bean.MineFanBean;
import cn.albevex.cityquan.fragment.MineFanListFragment;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Store;

/**
 * J21: follows and fans list both sides of the relation; following a fan back from the fans list
 * puts them among the follows.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFanTest {

    @Before
    public void setUp() throws Exception {
        MineTestSupport.start();
    }

    /**
     * Returns null until the fragment of that type has a view, so callers retry it inside await.
     */
    static ListView tab(MineFanActivity_ activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFanListFragment && f.getArguments() != null
                    && f.getArguments().getInt("fragmentType", -1) == type && f.getView() != null) {
                return view(f, R.id.listView);
            }
        }
        return null;
    }

    @Test
    public void followsAndFans() throws Exception {
        Store.User demo = MineTestSupport.login("demo");
        // The neighbour is looked up in the server's store by username, to get the uid used to
        // match rows.
        Store.User neighbour = MineTestSupport.stubs().store.userByName("老街坊");
        MineFanActivity_ fans = MineTestSupport.launch(MineFanActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MineFanActivity_.class));

        // Before the follow-back, 阿May is both followed and a fan while 老街坊 is only a fan, so the
        // follows tab must not list 老街坊.
        await("my follows", () -> tab(fans, 0) != null && listHasText(tab(fans, 0), "阿May"));
        assertFalse(listHasText(tab(fans, 0), "老街坊"));
        await("my fans", () -> tab(fans, 1) != null && listHasText(tab(fans, 1), "阿May")
                && listHasText(tab(fans, 1), "老街坊"));

        // follow the neighbour back from the fans list
        ((ViewPager) fans.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is the fans tab, and its list is fetched after the switch.
        ListView fanList = tab(fans, 1);
        // index stays -1 if no row carries the neighbour's uid, and getView would then fail.
        int index = -1;
        for (int i = 0; i < AppDriver.rows(fanList).getCount(); i++) {
            if (neighbour.uid.equals(((MineFanBean) AppDriver.rows(fanList).getItem(i)).getFriend_uid())) index = i;
        }
        View row = AppDriver.rows(fanList).getView(index, null, fanList);
        // The focus icon in the fan's row sends the follow, and the wait reads the server's
        // following set rather than the UI.
        row.findViewById(R.id.iv_focus).performClick();
        await("followed back", () -> mine().followingOf(demo.uid).contains(neighbour.uid));

        // the follows tab, refreshed, lists the neighbour too
        ((ViewPager) fans.findViewById(R.id.pager)).setCurrentItem(0);
        // The follows tab is refreshed by calling its fragment's onRefresh directly with its list.
        ListView follows = tab(fans, 0);
        ((XListView.XListViewListener) findFragment(fans, 0)).onRefresh((XListView) follows);
        await("the neighbour among my follows", () -> listHasText(tab(fans, 0), "老街坊"));
        // The refresh must keep the earlier follow as well as add the new one.
        assertTrue(listHasText(tab(fans, 0), "阿May"));
    }

    /**
     * Unlike tab, this matches the fragment even before its view exists; it is used to reach the
     * fragment's refresh listener.
     */
    static Fragment findFragment(MineFanActivity_ activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFanListFragment && f.getArguments() != null
                    && f.getArguments().getInt("fragmentType", -1) == type) {
                return f;
            }
        }
        return null;
    }
}
