/*
 * Implements the application interface by forwarding each call to the PackageManager or
 * ActivityManager passed in. Flags, intents and counts are passed on unchanged. No state is kept,
 * so one instance can serve any number of managers, and platform exceptions reach the caller as
 * they are.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IApplicationApi;

import java.util.List;

public class ApplicationProvider implements IApplicationApi, ExcludeWeave {
    @Override
    public List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flag) {
        // flag goes straight to the platform; with 0, only basic fields are filled in.
        return packageManager.getInstalledApplications(flag);
    }

    /**
     * getInstalledModules exists only from API 29. Because NewApi is suppressed, calling it on
     * older releases fails at run time instead of at build time.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public List<ModuleInfo> getInstalledModules(PackageManager packageManager, int flag) {
        return packageManager.getInstalledModules(flag);
    }

    @Override
    public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flag) {
        return packageManager.getInstalledPackages(flag);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String[] getPackagesForUid(PackageManager packageManager, int uid) {
        // The platform returns null when no package is known for the uid, and that null is passed
        // on as is.
        return packageManager.getPackagesForUid(uid);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        return manager.getRunningAppProcesses();
    }

    /**
     * getRunningTasks is deprecated on the platform and on newer releases returns only a limited
     * set of tasks. A SecurityException from it passes straight through.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int num) throws SecurityException {
        return manager.getRunningTasks(num);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flag) {
        // The platform returns an empty list, not null, when no activity matches the intent.
        return packageManager.queryIntentActivities(intent, flag);
    }
}
