package cn.albevex.sdk.ad.interfaces.splash;

import cn.albevex.sdk.ad.interfaces.INativeAd;

/**
 * 开屏原生广告
 */
public interface SplashNativeAd extends INativeAd<SplashNativeAd> {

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
