package cn.albevex.sdk.ad.interfaces;

import cn.albevex.sdk.ad.bean.adslot.BannerAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlashAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlowAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FocusPicAdSlot;
import cn.albevex.sdk.ad.bean.adslot.ImageTextAdSlot;
import cn.albevex.sdk.ad.bean.adslot.SplashAdSlot;
import cn.albevex.sdk.ad.interfaces.banner.BannerAdLoadListener;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flash.FlashAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flash.FlashNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.splash.SplashAdLoadListener;
import cn.albevex.sdk.ad.interfaces.splash.SplashNativeAdLoadListener;

/**
 * 广告来源接口（每个广告来源需要实现该接口的方法）
 */
public interface AdSource {

    /**
     * 开屏广告
     *
     * @param slot 广告位
     * @param listener 加载开屏广告回调
     */
    void loadSplashAd(SplashAdSlot slot, SplashAdLoadListener listener);

    /**
     * 开屏原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载开屏广告回调
     */
    void loadSplashNativeAd(SplashAdSlot slot, SplashNativeAdLoadListener listener);

    /**
     * banner广告
     *
     * @param slot 广告位
     * @param listener 加载Banner广告回调
     */
    void loadBannerAd(BannerAdSlot slot, BannerAdLoadListener listener);

    /**
     * banner原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载Banner广告回调
     */
    void loadBannerNativeAd(BannerAdSlot slot, BannerNativeAdLoadListener listener);

    /**
     * 信息流广告
     *
     * @param slot 广告位
     * @param listener 加载信息流广告回调
     */
    void loadFlowAd(FlowAdSlot slot, FlowAdLoadListener listener);

    /**
     * 信息流原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载信息流广告回调
     */
    void loadFlowNativeAd(FlowAdSlot slot, FlowNativeAdLoadListener listener);

    /**
     * 焦点图广告
     *
     * @param slot 广告位
     * @param listener 加载焦点图广告回调
     */
    void loadFocusPicAd(FocusPicAdSlot slot, FocusPicAdLoadListener listener);

    /**
     * 焦点图原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载焦点图广告回调
     */
    void loadFocusPicNativeAd(FocusPicAdSlot slot, FocusPicNativeAdLoadListener listener);

    /**
     * 图文广告
     *
     * @param slot 广告位
     * @param listener 加载图文广告回调
     */
    void loadImageTextAd(ImageTextAdSlot slot, ImageTextAdLoadListener listener);

    /**
     * 图文原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载图文广告回调
     */
    void loadImageTextNativeAd(ImageTextAdSlot slot, ImageTextNativeAdLoadListener listener);

    /**
     * 闪屏广告
     *
     * @param slot 广告位
     * @param listener 加载闪屏广告回调
     */
    void loadFlashAd(FlashAdSlot slot, FlashAdLoadListener listener);

    /**
     * 闪屏原生广告（需要自行实现）
     *
     * @param slot 广告位
     * @param listener 加载闪屏广告回调
     */
    void loadFlashNativeAd(FlashAdSlot slot, FlashNativeAdLoadListener listener);

    /**
     * 取消所有请求
     */
    void cancelAllRequest();
}
