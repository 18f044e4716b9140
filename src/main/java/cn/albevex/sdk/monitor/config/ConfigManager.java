package cn.albevex.sdk.monitor.config;

import cn.albevex.sdk.ad.callback.TypedItemHandler;

import java.util.List;

public final class ConfigManager {
    public static ConfigManager instance;

    private AdMonitorGlobalConfig config;

    private ConfigManager() {
    }

    /**
     * Every getter below reads the global config, so setConfig must run before any of them.
     */
    public static ConfigManager getInstance() {
        if(instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void setConfig(AdMonitorGlobalConfig config) {
        this.config = config;
    }

    public double getMinDimThreshold(ConfigOverride config) {
        //暂不支持单独配置, per-ad config is ignored and the global value applies
        return this.config.getMinDimThreshold();
    }

    public double getMinTimeThreshold(ConfigOverride config) {
        //暂不支持单独配置, per-ad config is ignored and the global value applies
        return this.config.getMinTimeThreshold();
    }

    public boolean isClickLazyCommit(ConfigOverride config) {
        //暂不支持单独配置, per-ad config is ignored and the global value applies
        return this.config.isClickLazyCommit();
    }

    /**
     * Returns the list held by the global config itself.
     */
    public List<TypedItemHandler<?>> getCommitRules() {
        return config.getCommitRules();
    }

    public boolean isExposureLazyCommit(ConfigOverride config) {
        //暂不支持单独配置, per-ad config is ignored and the global value applies
        return this.config.isExposureLazyCommit();
    }
}
