/*
 * Implements the monitoring entry point. init wires the shared config, the exposure monitor, the
 * click reporter and the activity lifecycle callbacks together once, and bindAdView attaches a
 * tracking wrapper to a view; bindAdView must come after init. Exposure and click events arrive
 * through callbacks. Each one either goes straight to the AdViewBinder taken from the config's
 * default rule, or, when lazy commit applies, is queued in PendingLogCache under the view's
 * activity id with type 1 for exposure or 2 for click. Queues are flushed to the binder on
 * activity stop or destroy when the binder's ad count matches.
 */
package cn.albevex.sdk.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import cn.albevex.sdk.ad.callback.AdViewBinder;
import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.click.ActivityUtils;
import cn.albevex.sdk.monitor.config.AdMonitorGlobalConfig;
import cn.albevex.sdk.monitor.config.ConfigManager;
import cn.albevex.sdk.monitor.config.ConfigOverride;

import java.util.List;

/**
 * 广告监测实现类
 *
 */
final class AdMonitorImpl extends AdMonitor {

    /**
     * Set only at the very end of init and checked by bindAdView through checkInitialized.
     */
    private boolean initialized = false;
    private AdViewBinder listener;

    private final AdViewRegistry viewRegistry = AdViewRegistry.getInstance();
    private final PendingLogCache pendingLogs = PendingLogCache.getInstance();
    private final ExposureMonitor exposureTracker = ExposureMonitor.getInstance();
    private final AdClickReporter clickReporter = AdClickReporter.getInstance();
    private final ConfigManager config = ConfigManager.getInstance();

    private AdMonitorImpl() {
    }

    private static volatile AdMonitorImpl instance;

    public static AdMonitorImpl obtainInstance() {
        if (instance == null) {
            synchronized (AdMonitorImpl.class) {
                if (instance == null) {
                    instance = new AdMonitorImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param config  配置
     */
    @Override
    public synchronized void init(Context context, AdMonitorGlobalConfig config) {
        // Repeat calls return here, so the exposure callback, click listener and lifecycle
        // callbacks are registered only once.
        if (initialized) {
            return;
        }
        AdLog.debug("监测初始化开始");

        // The application context must be an Application, because lifecycle callbacks are
        // registered on it below.
        Application app = (Application) context.getApplicationContext();

        // 0. 初始化配置
        this.config.setConfig(config);
        // 1. 广告监听器
        listener = config.getDefaultRule();

        // 2. 监听曝光
        initExposureTracker(app, this.config);

        // 3. 点击事件代理监听
        initClickReporter(app, this.config);

        // 4. 监听Activity生命周期
        registerLifecycleCallbacks(app);

        // AdLog.enabled starts false and is set only here, so the start message above is printed
        // only if logging was already switched on.
        AdLog.enabled = config.isLogOpen();
        AdLog.debug("监测初始化结束");
        initialized = true;
    }

    @Override
    public AdViewContainer bindAdView(View adView, Object commitLog, ConfigOverride config) {
        checkInitialized();
        AdViewWrapper adViewWrapper = viewRegistry.findByView(adView);

        // Rebinding a view that is already registered reuses its wrapper and replaces its commit
        // log and override config. No new registration or exposure check is scheduled on this
        // path.
        if (adViewWrapper != null) {
            // 更新广告
            AdLog.info("上一次注册还有效，本次只更新广告监测属性 UUID=" + adViewWrapper.getUuid());
            // 清除之前的曝光标记
            exposureTracker.updateExposure(adView, false);
            // 更新信息（逻辑同下面注册）
            adViewWrapper.setCommitLog(commitLog);
            // The exposure state is read after the marker was cleared above. If it reads false,
            // setShown(false) resets startTime to -1. If it reads true, startTime is kept when
            // already set.
            adViewWrapper.setShown(exposureTracker.isExposed(adViewWrapper));
            adViewWrapper.setConfig(config);

        } else {
            // 注册广告
            adViewWrapper = new AdViewWrapper(adView, commitLog);
            adViewWrapper.setShown(exposureTracker.isExposed(adViewWrapper));
            adViewWrapper.setConfig(config);
            viewRegistry.register(adViewWrapper);
            // The wrapper is registered under its UUID tag before exposure tracking starts, so
            // later lookups by view find it.
            exposureTracker.scheduleExposureCheck(adViewWrapper);
        }

        // Each call returns a new handle, but handles for the same view share one wrapper.
        return new AdViewHandle(adViewWrapper);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalArgumentException("请先调用init()方法初始化");
        }
    }

    private void initExposureTracker(final Application app, final ConfigManager config) {
        exposureTracker.init(app, config);
        exposureTracker.setCallback(new ExposureMonitor.ExposureCallback() {
            @Override
            public void onExposed(AdViewWrapper wrapper) {
                Object obj = wrapper.getCommitLog();
                // Lazy commit is decided per wrapper, using its override config. Queued exposures
                // use type 1 under the view's activity id.
                if (AdMonitorImpl.this.config.isExposureLazyCommit(wrapper.getConfig())) {
                    String activityId = wrapper.getActivityId();
                    pendingLogs.add(activityId, 1, obj);
                } else {
                    // Without lazy commit, the exposure goes to the binder at once.
                    listener.onExpose(wrapper.getAdView(), obj);
                }
            }
        });
    }

    private void initClickReporter(Application app, ConfigManager config) {
        clickReporter.init(app, config);
        clickReporter.setListener(new AdClickReporter.ClickListener() {
            @Override
            public void onAdClick(AdViewWrapper wrapper) {
                // 响应点击事件
                if (listener != null) {
                    Object obj = wrapper.getCommitLog();
                    if (AdMonitorImpl.this.config.isClickLazyCommit(wrapper.getConfig())) {
                        // 添加到队列
                        String activityId = wrapper.getActivityId();
                        // Type 2 marks click entries. flushPendingLogs reads the same key later.
                        pendingLogs.add(activityId, 2, obj);
                    } else {
                        // 即时上报
                        listener.onClick(wrapper.getAdView(), obj);
                    }
                }
            }
        });
    }

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);

                // On stop, queued logs are flushed only when the binder reports exactly 2 ads for
                // this activity. For example, a count of 1 leaves them queued.
                commitIfCountMatches(activity, 2);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

                // On destroy, logs are flushed only when the count is 0. The queues are then
                // cleared and the activity's views released whether or not a flush happened.
                commitIfCountMatches(activity, 0);

                // 上报结束，清空对应的缓存队列
                clearPendingLogs(activity);

                // 清除监测的View
                releaseActivityViews(activity);
            }

            private void commitIfCountMatches(Activity activity, int number) {
                if (listener == null) {
                    return;
                }
                if (listener.getAdCount(activity) == number) {
                    flushPendingLogs(activity);
                }
            }

            private void flushPendingLogs(Activity activity) {
                // Quick exit when nothing at all is queued, for any activity.
                if (pendingLogs.isEmpty()) {
                    return;
                }

                String activityId = ActivityUtils.getActivityKey(activity);
                if (listener != null) {
                    List<Object> exposeLogs = pendingLogs.get(activityId, 1);
                    List<Object> clickLogs = pendingLogs.get(activityId, 2);
                    // The binder is called only when at least one of the two lists has entries.
                    // get returns an empty list for a missing queue.
                    if (!exposeLogs.isEmpty() || !clickLogs.isEmpty()) {
                        listener.onAdsLoaded(activity, exposeLogs, clickLogs);
                    }
                }
                // Both queues are dropped after the flush, so the same logs are not delivered
                // again on destroy.
                clearPendingLogs(activity);
            }

            private void clearPendingLogs(Activity activity) {
                if (pendingLogs.isEmpty()) {
                    return;
                }
                String activityId = ActivityUtils.getActivityKey(activity);
                // 上报结束，清空对应的缓存队列
                pendingLogs.remove(activityId, 1);
                pendingLogs.remove(activityId, 2);
            }

            private void releaseActivityViews(Activity activity) {
                // Each wrapper attached to this activity is removed from the registry by UUID, and
                // the exposure tags are cleared from its view.
                List<AdViewWrapper> views = viewRegistry.findByActivity(activity);
                for (AdViewWrapper value : views) {
                    viewRegistry.remove(value.getUuid());
                    exposureTracker.clearExposureTags(value.getAdView());
                }
            }
        });
    }
}
