/*
 * Sets up process-wide state when the app starts. attachBaseContext first starts the clipboard
 * guard. onCreate then stores this instance in the static application field, prepares MMKV, the
 * consent flag and the privacy API replacements, starts the native bridge and floating view, and
 * resets stored verification data. It runs extra setup only in the main process. getContext and
 * isAppBackground read the static field, so until onCreate assigns it they give null and true.
 */
package cn.albevex.cityquan.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import cn.albevex.cityquan.util.ProcessUtils;
import cn.albevex.cityquan.util.SdkInitializer;
import cn.albevex.framework.jnibridge.JCC;
import cn.albevex.hookapi.PrivacyApiHookStub;
import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.privacy.hook.AccountsHook;
import cn.albevex.privacy.hook.AndroidIdHook;
import cn.albevex.privacy.hook.ApplicationHook;
import cn.albevex.privacy.hook.LocationHook;
import cn.albevex.privacy.hook.NetworkHook;
import cn.albevex.privacy.hook.SensorHook;
import cn.albevex.privacy.hook.TelephonyHook;

import com.tencent.mmkv.MMKV;

import app.prefs.PrivatePrefs;
import app.prefs.AppPrefs;

import privacy.ClipboardGuard;
import privacy.AndroidIdStore;

import app.lifecycle.AppState;

import java.util.List;

import app.ixlazo.FloatViewManager;

import lifecycle.ActivityLifecycleListener;

public class MyApplication extends Application {

    public static boolean enabled = true;

    public static String mode = "1";

    public static boolean debuggable;

    public static String processName;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the steps below read this field, including JCC.init through
        // getContext; set any later, they would get null.
        application = this;

        // Runs before every other initializer, so MMKV and the privacy replacements are already in
        // place when those start.
        initStorageAndPermissions();
        JCC.init(getContext());
        FloatViewManager.Companion.getInstance().init(application);
        clearVerificationCache();
        String currentProcessName = ProcessUtils.getCurrentProcessName(application);
        // Only a process named exactly like the package counts as main. A process with a suffix
        // such as ":push" fails equals, so it skips initLazy and SdkInitializer.preInit.
        boolean isMainProcess = application.getPackageName().equals(currentProcessName);
        if (isMainProcess) {
            initLazy();
            SdkInitializer.preInit(application);
        }
        // Passes the same flag, so a non-main process records false.
        AppState.setAppInForeground(isMainProcess);
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        initOptional();
    }


    private void initOptional() {
    }

    private void initLazy() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before super.attachBaseContext and before onCreate, while the static application
        // field is still null, so it is given base directly.
        ClipboardGuard.getInstance(base).init();
        super.attachBaseContext(base);
    }

    private static Application application;

    public static Context getContext() {
        return application;
    }

    /**
     * Runs on every start, writing zero times and empty phones for both the reg_ and pwd_ key
     * pairs, so values from an earlier run do not carry over.
     */
    private void clearVerificationCache() {
        PrivatePrefs ps = PrivatePrefs.getInstance(application);
        ps.putLong("reg_code_time", 0L);
        ps.putString("reg_phone", "");
        ps.putLong("pwd_code_time", 0L);
        ps.putString("pwd_phone", "");
    }

    private void initStorageAndPermissions() {
        MMKV.initialize(application);
        // Copies the stored answer, default false, only while not yet agreed; once true, this code
        // never resets it.
        if (!AndroidIdStore.isPrivacyAgreed()) {
            AndroidIdStore.setPrivacyAgreed(AppPrefs.getInstance().getBooleanObject("agree_permission_declare", false));
        }
        // From here on the privacy replacements answer PrivacyApiHookStub's calls; they read the consent in AndroidIdStore.
        PrivacyApiHook.setIdentifierHook(new AndroidIdHook());
        PrivacyApiHook.setIPHook(new NetworkHook());
        PrivacyApiHook.setTelephonyHook(new TelephonyHook());
        PrivacyApiHook.setApplicationHook(new ApplicationHook());
        PrivacyApiHook.setAccountHook(new AccountsHook());
        PrivacyApiHook.setLocationHook(new LocationHook());
        PrivacyApiHook.setSensorHook(new SensorHook());
        AppState.INSTANCE.registerLifecycleCallbacks();
    }


    /** 应用处于后台 */
    public static boolean isAppBackground() {
        if (application == null) return true;
        // 获取ActivityManager
        ActivityManager mAm = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的task
        List<ActivityManager.RunningTaskInfo> taskList = PrivacyApiHookStub.getRunningTasks(mAm, 1);
        // Only the front task is fetched (max 1). An empty list, or a top activity from another
        // package, counts as background.
        return taskList.isEmpty() || !taskList.get(0).topActivity.getPackageName().equals(application.getPackageName());
    }
}
