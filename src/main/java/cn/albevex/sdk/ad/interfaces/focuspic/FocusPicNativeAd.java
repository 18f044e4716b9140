package cn.albevex.sdk.ad.interfaces.focuspic;

import cn.albevex.sdk.ad.interfaces.INativeAd;

/**
 * 焦点图原生广告
 */
public interface FocusPicNativeAd extends INativeAd<FocusPicNativeAd> {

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
