/*
 * Filters app and process queries. Installed application and package lists always come back empty.
 * Running processes and tasks are returned only when PermissionChecker allows access and AppState
 * reports the app visible. Running-process results are shared through processCache, which is
 * reused only when the throttle helper flags the current call stack and the cache has not expired;
 * every other allowed call fetches again and refreshes the cache.
 */
package cn.albevex.privacy.hook;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.albevex.hookapi.provider.ApplicationProvider;
import cn.albevex.hookapi.utils.HookUtils;

import app.lifecycle.AppState;
import hookutil.ExpiringCache;
import hookutil.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class ApplicationHook extends ApplicationProvider {
    private final RunningAppProcessesThrottleHelper throttleHelper = new RunningAppProcessesThrottleHelper();
    /**
     * Holds the last fetched process list; only getRunningAppProcesses sets it.
     */
    private final ExpiringCache<List<ActivityManager.RunningAppProcessInfo>> processCache = new ExpiringCache<>(1800000L);

    @Override
    public List<ApplicationInfo> getInstalledApplications(PackageManager pm, int flags) {
        // Returns a new mutable list on each call and never consults the package manager, whatever
        // the flags are.
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getInstalledApplications获取失败");
        return new ArrayList<>();
    }

    @Override
    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getInstalledPackages获取失败");
        return new ArrayList<>();
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager manager) {
        if (PermissionChecker.isAccessAllowed()) {
            if (!AppState.isAppVisible()) {
                HookUtils.printHook("进入hook自定义逻辑：当前处于后台，不允许获取用户隐私数据");
                return new ArrayList<>();
            }
            StackTraceElement[] stackTrace = null;

            // If capturing the stack fails, null is passed on to isBlockedCaller.
            try {
                stackTrace = Thread.currentThread().getStackTrace();
            } catch (Exception e) {
            }

            List<ActivityManager.RunningAppProcessInfo> result;
            // Both conditions are needed: a caller that is not flagged always triggers a fresh
            // fetch even while the cache is valid, and a flagged caller with an expired cache also
            // fetches again.
            if (this.throttleHelper.isBlockedCaller(stackTrace, 3, 4) && !this.processCache.isExpired()) {
                result = this.processCache.get();
                HookUtils.printHook("进入hook自定义逻辑：getRunningAppProcesses从缓存中获取");
            } else {
                result = super.getRunningAppProcesses(manager);
                this.processCache.set(result);
                HookUtils.printHook("进入hook自定义逻辑：getRunningAppProcesses缓存失效，重新获取");
            }

            return result;
        } else {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getRunningAppProcesses获取失败");
            return new ArrayList<>();
        }
    }

    @Override
    public List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager manager, int maxNum) throws SecurityException {
        if (PermissionChecker.isAccessAllowed()) {
            if (!AppState.isAppVisible()) {
                HookUtils.printHook("进入hook自定义逻辑：当前处于后台，不允许获取用户隐私数据");
                return new ArrayList<>();
            }
            return super.getRunningTasks(manager, maxNum);
        } else {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getRunningTasks获取失败");
        }
        return new ArrayList<>();
    }
}
