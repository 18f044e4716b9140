package cn.albevex.sdk.ad.interfaces.splash;

/**
 * 开屏广告加载监听器
 */
public interface SplashAdLoadListener {

    /**
     * 开屏广告加载成功后的回调
     */
    void onSplashAdLoad(SplashAd splashAd);

    /**
     * 广告加载超时
     */
    void onTimeout();

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
