package cn.albevex.sdk.ad.interfaces.focuspic;

import java.util.List;

/**
 * 焦点图原生广告加载监听器
 */
public interface FocusPicNativeAdLoadListener {

    /**
     * 广告加载成功回调
     */
    void onFocusPicAdLoad(List<FocusPicNativeAd> nativeAdList);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
