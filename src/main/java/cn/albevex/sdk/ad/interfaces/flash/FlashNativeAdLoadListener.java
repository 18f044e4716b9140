package cn.albevex.sdk.ad.interfaces.flash;

/**
 * 闪屏原生广告加载监听器
 */
public interface FlashNativeAdLoadListener {

    /**
     * 广告加载成功回调
     */
    void onFlashAdLoad(FlashNativeAd nativeAd);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
