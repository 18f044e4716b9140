package cn.albevex.sdk.ad.interfaces.focuspic;

/**
 * 焦点图广告加载监听器
 */
public interface FocusPicAdLoadListener {

    /**
     * 焦点图广告加载成功后的回调
     */
    void onFocusPicAdLoad(FocusPicAd focusPicAd);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
