package cn.albevex.sdk.ad.interfaces.splash;

/**
 * 开屏原生广告加载监听器
 */
public interface SplashNativeAdLoadListener {

    /**
     * 广告加载成功回调
     */
    void onSplashAdLoad(SplashNativeAd nativeAd);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
