/*
 * Static entry point that guards SDK setup: init runs AdManagerImpl.initialize at most once, and
 * get returns the shared manager, only logging an error if init has not run.
 */
package cn.albevex.sdk.ad;

import android.content.Context;
import android.util.Log;

import cn.albevex.sdk.ad.util.AdLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告SDK总管理类入口
 */
public final class MamaAdMangerHolder {
    private static final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * 获取SDK总管理类{@link MamaAdManger}.
     */
    public static MamaAdManger get() {
        if (isSdkUninitialized()) {
            Log.e("MamaAdMangerHolder", "DemoAdSdk还没初始化，请先调用初始化方法进行初始化");
        }
        return AdManagerImpl.getInstance();
    }


    /**
     * 初始化SDK管理类{@link MamaAdManger}.
     */
    public static void init(Context context, AdMangerConfig config) {
        // getAndSet lets only the first caller through, even across threads; later calls,
        // including ones with a different config, do nothing.
        if (!initialized.getAndSet(true)) {
            AdLogger.debug("广告sdk初始化开始");
            AdManagerImpl.getInstance().initialize(context, config);
            AdLogger.debug("广告sdk初始化结束");
        }
    }

    /**
     * SDK是否还没初始化
     */
    public static boolean isSdkUninitialized() {
        return !initialized.get();
    }
}
