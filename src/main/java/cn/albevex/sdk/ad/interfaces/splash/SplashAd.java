/*
 * Splash ad handle from SplashAdLoadListener.onSplashAdLoad. The media sets a listener and renders
 * it into a ViewGroup, and enableSdkCountdown picks whether the SDK or the media drives the
 * countdown.
 */
package cn.albevex.sdk.ad.interfaces.splash;

import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public interface SplashAd {

    /**
     * 使用SDK广告时，用此方法控制是否使用SDK自己的倒计时。
     *
     * @param isEnable true: SDK广告使用自己的倒计时，false: 使用媒体自己的倒计时
     */
    void enableSdkCountdown(boolean isEnable);

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(SplashAdInteractionListener listener);

    /**
     * 将广告渲染进ViewGroup中
     */
    void render(ViewGroup viewGroup);

    /**
     * Adds time-over and skip events to show and click; onAdTimeOver alone gets no View.
     */
    interface SplashAdInteractionListener {

        /**
         * 广告展示时调用
         */
        void onAdShow(View view);

        /**
         * 广告被点击时调用
         */
        void onAdClicked(View view);

        /**
         * 广告倒计时结束时调用
         */
        void onAdTimeOver();

        /**
         * 当用户在开屏广告页面点击跳过时调用
         */
        void onAdSkip(View view);
    }
}
