package cn.albevex.sdk.ad.interfaces.flash;

/**
 * 闪屏广告加载监听器
 */
public interface FlashAdLoadListener {

    /**
     * 闪屏广告加载成功后的回调
     */
    void onFlashAdLoad(FlashAd flashAd);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
