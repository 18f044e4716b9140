package cn.albevex.sdk.monitor;

import android.content.Context;
import android.view.View;

import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.monitor.config.AdMonitorGlobalConfig;
import cn.albevex.sdk.monitor.config.ConfigOverride;

/**
 * 广告监测的门户类，所有使用入口
 *
 */
public abstract class AdMonitor {

    /**
     * 初始化监测
     *
     * @param context 上下文
     * @param config  配置
     */
    public abstract void init(Context context, AdMonitorGlobalConfig config);

    /**
     * 注册广告类型的View（标记View和监测属性，并自动监听曝光）
     *
     * @param adView 要注册的View
     * @param commitLog 需要上报的广告信息
     */
    public abstract AdViewContainer bindAdView(View adView, Object commitLog, ConfigOverride config);

    /**
     * Always returns the one lazily created implementation. init must run first, or bindAdView
     * throws IllegalArgumentException.
     */
    public static AdMonitor getInstance() {
        return AdMonitorImpl.obtainInstance();
    }

}
