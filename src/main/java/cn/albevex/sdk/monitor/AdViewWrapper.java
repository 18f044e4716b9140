/*
 * Holds the monitoring state for one ad view: the view, its commit log, the id of the activity
 * taken from the view's context, a UUID, a per-view config override, an exposure start time and a
 * show listener. The constructor rejects a null view, commit log or context. It reuses a UUID
 * already stored in the view's ad_view_key tag, so wrapping the same view twice gives the same
 * registry key. setShown keeps startTime at -1 while the view is not shown.
 */
package cn.albevex.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.callback.AdViewShowListener;
import cn.albevex.sdk.ad.click.ActivityUtils;
import cn.albevex.sdk.monitor.config.ConfigOverride;

import java.util.UUID;

/**
 * 广告监测属性封装对象（通过监测方法传入）
 *
 */
final class AdViewWrapper {

    // 被监测的View
    private final View adView;
    // 广告监测属性
    private Object commitLog;
    // View绑定的Activity，根据此字段缓存到不同的队列
    private final String attachActivityId;
    // UUID通过setTag作为View的唯一标记
    private String uuid;
    // 监听的开始时间
    private long startTime = -1L;
    /**
     * Changed only through setShown, which keeps it consistent with startTime.
     */
    private boolean shown = false;
    /**
     * Per-view override passed to ConfigManager to decide whether exposures and clicks are
     * committed lazily.
     */
    private ConfigOverride config;
    private AdViewShowListener showListener;

    AdViewWrapper(View view, Object commitLog) {
        this.adView = ActivityUtils.requireNonNull(view, "目标控件不能为空");
        this.commitLog = ActivityUtils.requireNonNull(commitLog, "广告监测属性不能为空");
        // 通过View获取上下文
        Context context = ActivityUtils.requireNonNull(view.getContext(), "注册的广告View必须已经加载到上下文中");

        // 获取View的标记并保持唯一性
        uuid = (String) view.getTag(R.id.ad_view_key);
        // A missing or empty tag gets a fresh random UUID, written back to the view so later
        // wrappers and lookups find it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            view.setTag(R.id.ad_view_key, uuid);
        }

        // Fixed at construction. Lazy-commit queues and findByActivity use this id.
        this.attachActivityId = ActivityUtils.getActivityId(context);
    }

    /**
     * Unlike the constructor, this setter accepts null. reportClick then skips the wrapper, and
     * PendingLogCache.add ignores a null object.
     */
    public void setCommitLog(Object commitLog) {
        this.commitLog = commitLog;
    }

    public View getAdView() {
        return adView;
    }

    public String getActivityId() {
        return attachActivityId;
    }

    /**
     * Unchecked cast: the caller's expected type is not verified until the value is used.
     */
    public <T> T getCommitLog() {
        return (T) commitLog;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Does nothing until a listener is set through AdViewHandle.setAdViewShowListener.
     */
    public void notifyShow() {
        if (showListener != null) {
            showListener.onShow(getAdView());
        }
    }

    public void setOnAdViewShowListener(AdViewShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public String toString() {
        return "AdViewWrapper{" +
                "uuid='" + uuid + '\'' +
                ", attachActivityId='" + attachActivityId + '\'' +
                ", commitLog=" + commitLog +
                ", startTime=" + startTime +
                ", isShow=" + shown +
                ", adMonitorPartConfig=" + config +
                ", adView=" + adView +
                '}';
    }

    /**
     * The start time is set only on the first true call. For example, setShown(true) at time 1000
     * stores 1000, a later setShown(true) at 2000 keeps 1000, and setShown(false) resets it to -1.
     */
    void setShown(boolean shown) {
        if (shown) {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis();
            }
        } else {
            startTime = -1L;
        }
        this.shown = shown;
    }

    public void setConfig(ConfigOverride config) {
        this.config = config;
    }

    public ConfigOverride getConfig() {
        return config;
    }
}
