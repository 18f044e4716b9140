/*
 * Holds the monitor's settings in final fields copied from a ConfigBuilder, so the scalar values
 * of a built instance never change. The builder starts with logging off, both lazy-commit flags
 * false, a minimum visible ratio of 0.5, a minimum exposure time of 1000 and an empty rule list.
 * Its setters clamp the two thresholds and return the builder for chaining. ConfigManager returns
 * these values as the global settings for every ad.
 */
package cn.albevex.sdk.monitor.config;

import cn.albevex.sdk.ad.callback.AdViewBinder;
import cn.albevex.sdk.ad.callback.TypedItemHandler;

import java.util.ArrayList;
import java.util.List;

public final class AdMonitorGlobalConfig
{
    private final boolean logOpen;
    private final boolean exposureLazyCommit;
    private final boolean clickLazyCommit;
    /**
     * Fraction of the view's area that must be visible, from 0 to 1.
     */
    private final double minDimThreshold;
    /**
     * Minimum exposure duration; ExposureMonitor compares it with elapsed milliseconds, so the
     * default of 1000 means one second.
     */
    private final double minTimeThreshold;
    private final AdViewBinder defaultRule;
    /**
     * The same list object as the builder's, so rules added to the builder after build() also
     * appear here.
     */
    private final List<TypedItemHandler<?>> commitRules;

    public boolean isClickLazyCommit()
    {
        return clickLazyCommit;
    }

    public AdViewBinder getDefaultRule()
    {
        return defaultRule;
    }

    public List<TypedItemHandler<?>> getCommitRules()
    {
        return commitRules;
    }

    public boolean isExposureLazyCommit()
    {
        return exposureLazyCommit;
    }

    public double getMinDimThreshold()
    {
        return minDimThreshold;
    }

    public double getMinTimeThreshold()
    {
        return minTimeThreshold;
    }

    public boolean isLogOpen()
    {
        return logOpen;
    }

    @Override
    public String toString()
    {
        // Prints only the scalar settings; the default rule and commit rules are left out.
        return "AdMonitorGlobalConfig{" +
                "logOpen=" + logOpen +
                ", exposureLazyCommit=" + exposureLazyCommit +
                ", clickLazyCommit=" + clickLazyCommit +
                ", minDimThreshold=" + minDimThreshold +
                ", minTimeThreshold=" + minTimeThreshold +
                '}';
    }

    private AdMonitorGlobalConfig(ConfigBuilder builder)
    {
        logOpen = builder.logOpen;
        exposureLazyCommit = builder.exposureLazyCommit;
        clickLazyCommit = builder.clickLazyCommit;
        minDimThreshold = builder.minDimThreshold;
        minTimeThreshold = builder.minTimeThreshold;
        defaultRule = builder.defaultRule;
        this.commitRules = builder.commitRules;
    }

    public static class ConfigBuilder
    {
        private boolean logOpen;
        private boolean exposureLazyCommit;
        private boolean clickLazyCommit;
        private double minDimThreshold;
        private double minTimeThreshold;
        private AdViewBinder defaultRule;
        private final List<TypedItemHandler<?>> commitRules;

        public ConfigBuilder() {
            logOpen = false;
            minDimThreshold = 0.5;
            minTimeThreshold = 1000;
            // The capacity of 8 only sizes the initial list; it grows to hold more rules.
            commitRules = new ArrayList<>(8);
        }

        public ConfigBuilder setClickLazyCommit(boolean clickLazyCommit)
        {
            this.clickLazyCommit = clickLazyCommit;
            return this;
        }

        public ConfigBuilder setExposureLazyCommit(boolean exposureLazyCommit)
        {
            this.exposureLazyCommit = exposureLazyCommit;
            return this;
        }

        public ConfigBuilder setLogOpen(boolean logOpen)
        {
            this.logOpen = logOpen;
            return this;
        }

        public ConfigBuilder setMinDimThreshold(double minDimThreshold)
        {
            // Values outside 0..1 are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
            if(minDimThreshold < 0.0) this.minDimThreshold = 0.0;
            else if(minDimThreshold > 1.0) this.minDimThreshold = 1;
            else this.minDimThreshold = minDimThreshold;
            return this;
        }

        public ConfigBuilder setMinTimeThreshold(double minTimeThreshold)
        {
            // Negative times become 0, so an exposure of 0 ms already meets the threshold.
            if(minTimeThreshold < 0.0) this.minTimeThreshold = 0.0;
            else this.minTimeThreshold = minTimeThreshold;
            return this;
        }

        public ConfigBuilder setDefaultRule(AdViewBinder defaultRule)
        {
            this.defaultRule = defaultRule;
            return this;
        }

        /**
         * Rules keep insertion order; ExposureMonitor keys them by item class, where a later rule
         * for the same class wins.
         */
        public ConfigBuilder addCommitRule(TypedItemHandler<?> rule) {
            commitRules.add(rule);
            return this;
        }

        public AdMonitorGlobalConfig build()
        {
            return new AdMonitorGlobalConfig(this);
        }
    }



}
