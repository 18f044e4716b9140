/*
 * Tracks whether registered ad views are really on screen, and reports one exposure event when a
 * view leaves the screen after being visible long enough. Activity lifecycle callbacks and
 * per-view tree observer listeners (draw, scroll, window attach) all lead into updateExposure.
 * That method turns a wrapper's shown flag on when isExposed passes the size and visible-area
 * test, and on the way back off calls commitExposure to apply the minimum duration and per-class
 * commit rules. currentPageName, set on each resume, limits exposure to views of the foreground
 * activity. init must run before any check because the thresholds come from the ConfigManager it
 * stores, and scheduleExposureCheck must run for a view before that view has listeners.
 */
package cn.albevex.sdk.monitor;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.callback.TypedItemHandler;
import cn.albevex.sdk.ad.click.ActivityUtils;
import cn.albevex.sdk.monitor.config.ConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告曝光监听器
 */
final class ExposureMonitor {

    /**
     * 曝光率达到规则时回调
     */
    public interface ExposureCallback {
        void onExposed(AdViewWrapper wrapper);
    }

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile ExposureMonitor instance;

    /**
     * Commit rules keyed by the exact class each rule handles; filled once during init.
     */
    private Map<Class, TypedItemHandler> commitRules;
    /**
     * Cached result of whether commitRules has entries, so commitExposure can skip the map lookup
     * when it is empty.
     */
    private boolean hasCommitRules;
    private ConfigManager config;

    private ExposureCallback callback;

    /**
     * Page name of the most recently resumed activity; isExposed only counts views whose wrapper
     * activity id equals it.
     */
    private String currentPageName;

    private final AdViewRegistry viewRegistry;

    private boolean initialized = false;

    private ExposureMonitor() {
        viewRegistry = AdViewRegistry.getInstance();
    }

    public static ExposureMonitor getInstance() {
        if (instance == null) {
            synchronized (ExposureMonitor.class) {
                if (instance == null) {
                    instance = new ExposureMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Application application, ConfigManager config) {
        // Repeat calls return here, so the first config is kept and the lifecycle callback is
        // registered just once.
        if (initialized) {
            return;
        }
        this.config = config;
        buildCommitRules(config);
        registerLifecycle(application);
        initialized = true;
    }

    private void buildCommitRules(ConfigManager config) {
        //初始化大小
        List<TypedItemHandler<?>> rules = config.getCommitRules();
        // A later rule for the same item class replaces an earlier one, and lookups use the commit
        // log's exact runtime class, so a rule for a superclass does not match a subclass.
        commitRules = new HashMap<>(rules.size());
        for (TypedItemHandler<?> rule : rules) {
            commitRules.put(rule.getItemClass(), rule);
        }
        hasCommitRules = !commitRules.isEmpty();
    }

    private void commitExposure(AdViewWrapper wrapper) {
        final Object commitLog = wrapper.getCommitLog();
        //如果没有提交规则, 直接提交
        TypedItemHandler checker = null;
        boolean checked = false;
        // A class with no rule, or a rule whose item is not yet checked, goes on to the duration
        // test; an item its rule already marks checked is not reported again.
        if (hasCommitRules) {
            checker = commitRules.get(commitLog.getClass());
            checked = checker != null && checker.isChecked(commitLog);
            if (checked) {
                return;
            }
        }

        //保证单个广告最低曝光时间
        final long exposureTime = System.currentTimeMillis() - wrapper.getStartTime();
        // Example: with the default threshold of 1000 ms and a start time 1500 ms ago,
        // exposureTime is 1500 and the event is reported; at 800 ms it is only logged.
        if (exposureTime >= config.getMinTimeThreshold(wrapper.getConfig())) {
            AdLog.info("生成一条广告曝光事件记录, 曝光时长=" + exposureTime + "ms, CommitLog=" + commitLog.toString());

            if (callback != null) {
                callback.onExposed(wrapper);
            }
            // The rule marks the item only after a report, so a too-short exposure leaves it
            // eligible for a later one.
            if (hasCommitRules && checker != null) {
                checker.setChecked(commitLog, true);
            }
        } else {
            AdLog.info("曝光" + exposureTime + "ms, 时长小于最小曝光时间, CommitLog=" + commitLog.toString());
        }
    }

    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                // The page name is recorded before updating because isExposed compares each
                // wrapper against it.
                currentPageName = ActivityUtils.getPageName(activity);
                updateActivityExposure(activity, true);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Passing false commits any shown ad in the paused activity and clears its shown
                // flag.
                updateActivityExposure(activity, false);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                //activity stop时, 手动检查一次所有广告
                List<AdViewWrapper> wrappers = viewRegistry.findByActivity(activity);
                for (AdViewWrapper item : wrappers) {
                    //只有在shown==true的情况才会做更新曝光狀態
                    if (item.isShown()) {
                        updateExposure(item.getAdView(), false);
                    }
                }
            }

            private void updateActivityExposure(Activity activity, boolean isExposed) {
                List<AdViewWrapper> wrappers = viewRegistry.findByActivity(activity);
                for (AdViewWrapper item : wrappers) {
                    updateExposure(item.getAdView(), isExposed);
                }
            }
        });
    }

    /**
     * The callback receives each reported exposure; with none set, reports still mark their commit
     * rules as checked.
     */
    public void setCallback(ExposureCallback callback) {
        this.callback = callback;
    }

    /**
     * 检查曝光率
     *
     * @param wrapper 需要检查的item
     * @return 曝光的view = true
     */
    public boolean isExposed(AdViewWrapper wrapper) {
        // A null wrapper, a wrapper without a view, or a view belonging to another page counts as
        // not exposed.
        if (wrapper != null && wrapper.getAdView() != null) {
            //判断当前wrapper是不是和当前页面是同个activity
            if (wrapper.getActivityId() != null && wrapper.getActivityId().equals(currentPageName)) {
                final View view = wrapper.getAdView();
                int width = view.getWidth();
                int height = view.getHeight();

                //view还没有尺寸时不算曝光
                if (width == 0 || height == 0) {
                    return false;
                }

                Rect r = new Rect();

                //view不可见时不算曝光
                boolean visibility = view.isShown() && view.getLocalVisibleRect(r);

                if (!visibility) {
                    return false;
                }

                //可视面积要不小于最小曝光比例
                int visibilityArea = (r.right - r.left) * (r.bottom - r.top);
                int itemArea = width * height;
                // Example: a 100x200 view with threshold 0.5 needs 20000 × 0.5 = 10000 visible
                // pixels; a visible rect of 100x120 gives 12000, so it counts as exposed.
                return itemArea * config.getMinDimThreshold(wrapper.getConfig()) <= visibilityArea;
            }
        }
        return false;
    }

    /**
     * 清理view的所有Tag以及注销已注册的事件
     *
     * @param view 需要被清理的所有view
     */
    public void clearExposureTags(View view) {

        // A pending ExposureTask is cancelled first, so a view cleared before its posted task runs
        // never gets listeners.
        Object runnableTag = view.getTag(R.id.ad_view_exposure_runnable);
        if (runnableTag != null) {
            view.removeCallbacks((Runnable) runnableTag);
            view.setTag(R.id.ad_view_exposure_runnable, null);
        }

        Object observerTag = view.getTag(R.id.ad_view_tree_observer);
        // No saved observer means the task never ran, so there are no listeners to remove.
        if (observerTag == null) {
            return;
        }

        // Listeners are removed from the observer saved when they were added. If that one is no
        // longer alive, its listeners were merged into the view's current one.
        ViewTreeObserver observer = (ViewTreeObserver) observerTag;
        if (!observer.isAlive()) {
            observer = view.getViewTreeObserver();
        }
        try {
            Object drawListener = view.getTag(R.id.ad_view_draw_listener);
            if (drawListener != null) {
                observer.removeOnDrawListener((ViewTreeObserver.OnDrawListener) drawListener);
                view.setTag(R.id.ad_view_draw_listener, null);
            }

            Object scrollChangedListener = view.getTag(R.id.ad_view_scroll_changed_listener);
            if (scrollChangedListener != null) {
                observer.removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) scrollChangedListener);
                view.setTag(R.id.ad_view_scroll_changed_listener, null);
            }

            Object attachListener = view.getTag(R.id.ad_view_window_attach_listener);
            if (attachListener != null) {
                observer.removeOnWindowAttachListener((ViewTreeObserver.OnWindowAttachListener) attachListener);
                view.setTag(R.id.ad_view_window_attach_listener, null);
            }
        } catch (Exception ignore) {

        }

        // The observer tag is cleared only after its listeners have been removed.
        view.setTag(R.id.ad_view_tree_observer, null);
    }

    public void scheduleExposureCheck(AdViewWrapper wrapper) {
        // The task holds the wrapper's uuid rather than the view and looks the view up again when
        // it runs.
        final String viewKey = wrapper.getUuid();
        Runnable runnable = new ExposureTask(viewKey);
        View view = wrapper.getAdView();
        // Posting defers listener registration to the view's message queue; the runnable is stored
        // as a tag so clearExposureTags can cancel it.
        view.post(runnable);
        view.setTag(R.id.ad_view_exposure_runnable, runnable);
    }

    /**
     * 更新view的曝光状态
     *
     * @param isExposed 将要执行更新的状态
     */
    public void updateExposure(View adView, boolean isExposed) {
        AdViewWrapper wrapper = viewRegistry.findByView(adView);
        // Views not found in the registry are logged and ignored.
        if (wrapper == null) {
            AdLog.debug("找不到" + (adView == null ? null : (String) adView.getTag(R.id.ad_view_key)) + "的数据");
            return;
        }

        // The shown state changes only on edges: off to on requires passing isExposed and calls
        // notifyShow, while on to off commits before clearing the flag; repeated calls in the same
        // direction return early.
        if (isExposed) {
            //如果已经曝光直接退出
            if (wrapper.isShown()) {
                return;
            }
            //如果当前已经达到曝光频率, 那么推事件。
            if (isExposed(wrapper)) {
                wrapper.setShown(true);
                wrapper.notifyShow();
            }
        } else {
            //如果没曝光直接返回
            if (!wrapper.isShown()) {
                return;
            }
            commitExposure(wrapper);
            wrapper.setShown(false);
        }
    }

    /**
     * Maps a view to its wrapper and applies isExposed; an unregistered view gives false.
     */
    public boolean isViewExposed(View view) {
        AdViewWrapper wrapper = viewRegistry.findByView(view);
        return isExposed(wrapper);
    }

    /**
     * Runs once to attach draw, scroll and window attach listeners, each of which looks the view
     * up by uuid on every callback so it sees the registry's current view.
     */
    class ExposureTask implements Runnable {

        private final String viewKey;

        ExposureTask(String key) {
            this.viewKey = key;
        }

        @Override
        public void run() {
            View view = findView(viewKey);
            if (view == null) {
                return;
            }

            ViewTreeObserver treeObserver = view.getViewTreeObserver();

            // The observer used here is saved so clearExposureTags removes the listeners from the
            // same one; the runnable tag is cleared because the task has now run.
            view.setTag(R.id.ad_view_tree_observer, treeObserver);
            view.setTag(R.id.ad_view_exposure_runnable, null);

            DrawListener drawListener = new DrawListener();
            treeObserver.addOnDrawListener(drawListener);
            view.setTag(R.id.ad_view_draw_listener, drawListener);

            ScrollListener scrollChangedListener = new ScrollListener();
            treeObserver.addOnScrollChangedListener(scrollChangedListener);
            view.setTag(R.id.ad_view_scroll_changed_listener, scrollChangedListener);

            AttachListener attachListener = new AttachListener();
            treeObserver.addOnWindowAttachListener(attachListener);
            view.setTag(R.id.ad_view_window_attach_listener, attachListener);
        }

        /**
         * 调用更新最重要的地方。
         * 任何可以触发曝光状态的地方都应该注册下面的Listener
         */
        class DrawListener implements ViewTreeObserver.OnDrawListener {
            @Override
            public void onDraw() {
                View view = findView(viewKey);
                // Each draw re-evaluates visibility, turning exposure on when the view becomes
                // visible and committing it when it stops being visible.
                updateExposure(view, isViewExposed(view));
            }
        }

        class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {
            @Override
            public void onScrollChanged() {
                View view = findView(viewKey);
                updateExposure(view, isViewExposed(view));
            }
        }

        class AttachListener implements ViewTreeObserver.OnWindowAttachListener {
            @Override
            public void onWindowAttached() {
                View view = findView(viewKey);
                if (view == null) {
                    return;
                }
                updateExposure(view, isViewExposed(view));
            }

            @Override
            public void onWindowDetached() {
                View view = findView(viewKey);
                if (view == null) {
                    return;
                }
                // Detaching from the window always ends exposure, committing if the view was
                // shown.
                updateExposure(view, false);
            }
        }
    }

    /**
     * Returns null when the uuid is no longer registered.
     */
    private View findView(String key) {
        AdViewWrapper wrapper = AdViewRegistry.getInstance().findByUuid(key);
        if (wrapper != null) {
            return wrapper.getAdView();
        }
        return null;
    }
}
