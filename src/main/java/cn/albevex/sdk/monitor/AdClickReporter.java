/*
 * Routes ad click reports to one registered listener. reportClick drops the call when the wrapper,
 * its view or its commit log is null, logs the click, and then hands the wrapper to the
 * ClickListener set most recently through setListener. The singleton is created lazily with
 * double-checked locking. Its constructor touches the view registry singleton so that it exists
 * before any click arrives. init has an empty body.
 */
package cn.albevex.sdk.monitor;

import android.app.Application;
import android.view.View;

import cn.albevex.sdk.monitor.config.ConfigManager;

/**
 * 广告点击事件分发类
 * 设置代理监听器来响应点击事件而不影响既有逻辑
 *
 */
final class AdClickReporter {

    public interface ClickListener {
        /**
         * 点击事件响应方法
         *
         * @param wrapper 广告监测属性封装类
         */
        void onAdClick(AdViewWrapper wrapper);
    }

    private ClickListener listener;

    private AdClickReporter() {
        // 确保注册器实例已创建
        AdViewRegistry.getInstance();
    }

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile AdClickReporter instance;

    public void init(Application app, ConfigManager config) {
    }


    public static AdClickReporter getInstance() {
        if (instance == null) {
            synchronized (AdClickReporter.class) {
                if (instance == null) {
                    instance = new AdClickReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 点击上报
     *
     * @param wrapper 广告监测属性封装类
     */
    public void reportClick(AdViewWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        View view = wrapper.getAdView();
        if (view == null) {
            return;
        }

        Object obj = wrapper.getCommitLog();
        if (obj == null) {
            AdLog.debug("广告控件没有上报信息：" + view);
            return;
        }
        AdLog.info("广告被点击，异步上报广告: " + obj.toString());
        // With no listener set, the click is only logged.
        if (listener != null) {
            listener.onAdClick(wrapper);
        }
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

}
