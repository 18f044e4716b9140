package com.lorvotia.activity;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorvotia.util.ActivityStackManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StubServers;

/** Shared set-up of the old client's tests: the stand-ins re-seeded, and the old client's host opened. */
final class OldClientTestSupport {

    private OldClientTestSupport() {
    }

    static void start() {
        StubServers.start();
        StubServers.get().reset();
    }

    /**
     * Opens MainActivity (its home screen as the first page). Its pages start through the platform's
     * LocalActivityManager, whose launch asks the system package service whether an activity belongs to
     * an SDK sandbox; Robolectric's package service cannot answer that, so that check (a feature flag)
     * is off, as it answers for every activity of an app.
     */
    static MainActivity startMain() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.<FeatureFlags>getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen as the host's current page, with the intent's extras, and answers it. */
    static <T extends Activity> T open(MainActivity main, Intent intent, Class<T> screen) {
        ActivityStackManager.getStackManager().goTo(intent, screen);
        return page(main, screen);
    }

    /** The host's page of that class (a page that a page started too). */
    static <T extends Activity> T page(MainActivity main, Class<T> screen) {
        return screen.cast(main.getLocalActivityManager().getActivity(screen.getName()));
    }

    /** The list's rows, its headers and footers left out. */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the list's footer ("load more"). */
    static void tapFooter(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }
}
