/*
 * Feed ad handle; FlowAdLoadListener delivers a list of these, each rendered into its own
 * ViewGroup, with close control from IAdClose.
 */
package cn.albevex.sdk.ad.interfaces.flow;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.interfaces.IAdClose;

/**
 * 信息流广告
 */
public interface FlowAd extends IAdClose {

    /**
     * 设置广告的交互监听器
     */
    void setInteractionListener(FlowAdInteractionListener listener);

    /**
     * 将广告渲染进ViewGroup中
     */
    void render(ViewGroup viewGroup);

    /**
     * Both callbacks receive a View along with the event.
     */
    interface FlowAdInteractionListener {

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
