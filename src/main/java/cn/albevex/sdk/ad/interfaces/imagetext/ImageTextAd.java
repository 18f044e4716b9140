/*
 * Image-text ad handle; ImageTextAdLoadListener delivers a list of these, each rendered into its
 * own ViewGroup, with close control from IAdClose.
 */
package cn.albevex.sdk.ad.interfaces.imagetext;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.interfaces.IAdClose;

/**
 * 图文广告
 */
public interface ImageTextAd extends IAdClose {

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(ImageTextAdInteractionListener listener);

    /**
     * 将广告渲染进ViewGroup中
     */
    void render(ViewGroup viewGroup);

    /**
     * Both callbacks receive a View along with the event.
     */
    interface ImageTextAdInteractionListener {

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
