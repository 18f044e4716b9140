package cn.albevex.sdk.ad.interfaces.flow;

import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.interfaces.INativeAd;

import java.util.List;

/**
 * 信息流原生广告
 */
public interface FlowNativeAd extends INativeAd<FlowNativeAd> {
    /**
     * 获取广告标题
     */
    String getTitle();

    /**
     * 获取广告图片列表
     */
    List<Image> getImageList();

    /**
     * 获取品牌图片
     */
    String getBrandImg();

    /**
     * 获取品牌名称
     */
    String getBrandName();

    /**
     * 获取广告样式
     */
    String getAdStyle();
}
