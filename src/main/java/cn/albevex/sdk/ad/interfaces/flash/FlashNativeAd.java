package cn.albevex.sdk.ad.interfaces.flash;

import cn.albevex.sdk.ad.interfaces.INativeAd;

/**
 * 闪屏原生广告
 */
public interface FlashNativeAd extends INativeAd<FlashNativeAd> {

    /**
     * 获取广告图片地址
     */
    String getImgUrl();

    /**
     * 获取图片宽度
     */
    int getImgWidth();

    /**
     * 获取图片高度
     */
    int getImgHeight();
}
