package cn.albevex.sdk.ad.interfaces.banner;

import cn.albevex.sdk.ad.interfaces.INativeAd;

/**
 * banner原生广告
 */
public interface BannerNativeAd extends INativeAd<BannerNativeAd> {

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
