package cn.albevex.sdk.ad.interfaces.imagetext;

import java.util.List;

/**
 * 图文原生广告加载监听器
 */
public interface ImageTextNativeAdLoadListener {

    /**
     * 广告加载成功回调
     */
    void onImageTextAdLoad(List<ImageTextNativeAd> nativeAdList);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
