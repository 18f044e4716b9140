package cn.albevex.cityquan.threads;

import static cn.albevex.cityquan.AppDriver.idle;
import static cn.albevex.cityquan.AppDriver.rows;
import static cn.albevex.cityquan.AppDriver.rowCount;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;


import cn.albevex.cityquan.AppDriver;
import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity_;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Req;
import stubs.server.Store;
import stubs.server.StubServers;

/**
 * Shared steps of the thread tests: the app started from its launcher against re-seeded stand-ins,
 * a signed-in user, the home feed, a thread opened from it, the home "more" menu.
 */
final class ThreadsTestSupport {

    private ThreadsTestSupport() {
    }

    /** Stand-ins started and re-seeded (each test class runs in a JVM of its own, see the pom). */
    static void start() {
        AppDriver.startServers();
        StubServers.get().reset();
    }

    static Store store() {
        return StubServers.get().store;
    }

    static void waitFor(String what, BooleanSupplier done) {
        try {
            AppDriver.waitFor(done, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    /** Requests that reached the stand-ins with that path end and (when key is given) key=value. */
    static int requests(String pathEnd, String key, String value) {
        int n = 0;
        for (Req r : StubServers.get().requests()) {
            if (r.path.endsWith(pathEnd) && (key == null || value.equals(r.p(key)))) n++;
        }
        return n;
    }

    /** The home tab's hot feed, once its first page is there. */
    static XListView hotFeed(HomeActivity_ home) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("mHomeFragment");
        Fragment hot = tab.getChildFragmentManager().getFragments().get(0);
        XListView feed = hot.getView().findViewById(R.id.listview);
        waitFor("the hot feed", () -> rowCount(feed) > 0);
        return feed;
    }

    /** Taps the feed's post of that tid; returns the thread screen it opened, started. */
    static PostDetailActivity_ openFromFeed(HomeActivity_ home, XListView feed, String tid) {
        ListAdapter rows = rows(feed);
        int index = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            if (item instanceof HomePageBean && tid.equals(((HomePageBean) item).getTid())) index = i;
        }
        if (index < 0) throw new AssertionError("no feed row for " + tid);
        int position = index + feed.getHeaderViewsCount();
        feed.performItemClick(feed.getAdapter().getView(position, null, feed), position, position);
        Intent started = nextStarted(home);
        return Robolectric.buildActivity(PostDetailActivity_.class, started).setup().get();
    }

    /** The next activity the screen started (for a result or not); drops nothing else. */
    static Intent nextStarted(Activity from) {
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the home tab's "more" menu and taps the entry. */
    static void moreMenu(HomeActivity_ home, int entry) {
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        home.findViewById(R.id.iv_more).performClick();
        idle();
        PopupWindow menu = latestPopup();
        assertNotNull(menu);
        View item = menu.getContentView().findViewById(entry);
        item.performClick();
        idle();
    }
}
