package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lifecycle.AppState;

/**
 * Counts the started activities of this process and keeps AppState's foreground flag in step:
 * the first start marks the app as in the foreground, the last stop marks it as in the background.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            AppState.setAppInForeground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            AppState.setAppInForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
