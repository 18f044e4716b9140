package com.lorvotia.util;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The old screens' access to the app's open activities.
 */
public class ActivityStackManager {
    private static final ActivityStackManager stackManager = new ActivityStackManager();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getStackManager() {
        return stackManager;
    }

    /** Ends the application: every open activity of the app is finished. */
    public void exitApplication() {
        ActivityUtils.finishAllActivities();
    }
}
