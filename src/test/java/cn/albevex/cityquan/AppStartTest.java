/*
 * Checks that a launch ends on the home screen's home tab. It starts the stub servers, drives the
 * launcher to home through AppDriver, then checks that exactly one init request was made and that
 * a visible HomeTabsFragment is registered under "mHomeFragment".
 */
package cn.albevex.cityquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.albevex.cityquan.activity.HomeActivity_;
import cn.albevex.cityquan.fragment.HomeTabsFragment;
import stubs.server.StubServers;

/** J1: from the launcher, through consent, the init call and the guide, to the home screen's home tab. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppDriver.startServers();
    }

    @Test
    public void launcherReachesHomeTab() {
        // Takes a baseline count so the check below measures only this launch's init call,
        // whatever requests are already counted.
        int initCalls = StubServers.get().count("/forum/v200/init/index");
        HomeActivity_ home = AppDriver.startToHome();
        assertEquals(initCalls + 1, StubServers.get().count("/forum/v200/init/index"));
        // The tag is the one HomeActivity_ gives its home tab fragment.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("mHomeFragment");
        assertNotNull(tab);
        assertTrue(tab instanceof HomeTabsFragment);
        assertTrue(tab.isVisible());
    }
}
