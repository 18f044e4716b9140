/*
 * Declares package and process queries. Each one takes the platform manager as its first argument,
 * followed by the same parameters as the matching manager method. Flags, intents and counts keep
 * the platform's own meaning.
 */
package cn.albevex.hookapi.base;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public interface IApplicationApi {
    List<ApplicationInfo> getInstalledApplications(PackageManager packageManager, int flag);

    List<ModuleInfo> getInstalledModules(PackageManager packageManager, int flag);

    List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flag);

    String[] getPackagesForUid(PackageManager packageManager, int uid);

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager);

    /**
     * SecurityException is part of the signature, so implementations may let a refused task query
     * reach the caller.
     */
    List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int num) throws SecurityException;

    List<ResolveInfo> queryIntentActivities(PackageManager packageManager, Intent intent, int flag);
}
