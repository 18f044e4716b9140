/*
 * Focus picture ad handle from FocusPicAdLoadListener. It renders into a ViewGroup, with an
 * overload that also takes a width and height, and IAdClose supplies close control.
 */
package cn.albevex.sdk.ad.interfaces.focuspic;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.interfaces.IAdClose;

/**
 * 焦点图广告
 */
public interface FocusPicAd extends IAdClose {

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(FocusPicAdInteractionListener listener);

    /**
     * 将广告渲染进ViewGroup中
     */
    void render(ViewGroup viewGroup);

    /**
     * 设置宽高并渲染广告
     * 注意：使用sdk广告请勿使用此方法
     */
    void render(ViewGroup viewGroup, int width, int height);

    /**
     * Both callbacks receive a View along with the event.
     */
    interface FocusPicAdInteractionListener {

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
