/*
 * Banner ad handle handed over by BannerAdLoadListener.onBannerAdLoad. Callers attach an
 * interaction listener and render it into a ViewGroup, and IAdClose supplies close-button control.
 */
package cn.albevex.sdk.ad.interfaces.banner;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.interfaces.IAdClose;

/**
 * Banner广告
 */
public interface BannerAd extends IAdClose {

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(BannerAdInteractionListener listener);

    /**
     * 将广告渲染进ViewGroup中
     */
    void render(ViewGroup viewGroup);

    /**
     * Both callbacks receive a View along with the event.
     */
    interface BannerAdInteractionListener {

        /**
         * 广告展示时调用
         */
        void onAdShow(View view);

        /**
         * 广告被点击时调用
         */
        void onAdClicked(View view);
    }
}
