package cn.albevex.sdk.ad.interfaces.imagetext;

import cn.albevex.sdk.ad.interfaces.INativeAd;

/**
 * 图文原生广告
 */
public interface ImageTextNativeAd extends INativeAd<ImageTextNativeAd> {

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

    /**
     * 获取广告标题
     */
    String getTitle();

    /**
     * 获取广告子标题
     */
    String getSubtitle();

    /**
     * 获取品牌图片
     */
    String getBrandImg();

    /**
     * 获取品牌名
     */
    String getBrandName();
}
