/*
 * Flash ad handle handed over by FlashAdLoadListener.onFlashAdLoad. It is shown over an Activity,
 * not rendered into a ViewGroup, and the host forwards its own destroy to onDestroy.
 */
package cn.albevex.sdk.ad.interfaces.flash;

import android.app.Activity;

/**
 * 闪屏广告
 */
public interface FlashAd {

    /**
     * Unlike the other formats, these callbacks carry no View.
     */
    interface FlashAdInteractionListener {

        /**
         * 广告展示时调用
         */
        void onAdShow();

        /**
         * 广告被点击时调用
         */
        void onAdClicked();

        /**
         * 广告消失时调用
         */
        void onAdDismiss();
    }

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(FlashAdInteractionListener listener);

    /**
     * 主动销毁广告
     */
    void dismiss();

    /**
     * 宿主界面destroy时调用
     */
    void onDestroy();

    /**
     * 展示闪屏广告
     */
    void show(Activity activity);
}
