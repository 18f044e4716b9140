package cn.albevex.sdk.ad.interfaces;

import android.view.View;

import java.util.List;

/**
 * T is the implementing ad type itself, so listener callbacks get the concrete native ad without
 * casting.
 */
public interface INativeAd<T> {

    /**
     * 获取广告跳转链接地址，用户可以自行跳转
     *
     * @return 广告跳转链接
     */
    String getAdLink();

    /**
     * 绑定原生广告的View
     *
     * @param view 广告View容器
     * @param listener 点击&曝光监听器
     */
    void registerAdView(View view, RegisterNativeAdListener<T> listener);

    /**
     * 绑定原生广告的View
     *
     * @param view 广告View容器
     * @param clickViewList 点击区域列表
     * @param listener 点击&曝光监听器
     */
    void registerAdView(View view, List<View> clickViewList, RegisterNativeAdListener<T> listener);
}
