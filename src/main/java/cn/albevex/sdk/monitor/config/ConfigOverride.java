/*
 * Declares per-ad override getters for logging, minimum visible ratio and minimum exposure time as
 * boxed values.
 */
package cn.albevex.sdk.monitor.config;

public final class ConfigOverride {
    public Boolean getLogOpenOverride() {
        throw null;
    }

    public Double getMinDimThresholdOverride() {
        throw null;
    }

    public Double getMinTimeThresholdOverride() {
        throw null;
    }
}
