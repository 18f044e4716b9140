/*
 * Implements AdSource by turning each ad-slot load into a call on one shared AdRequester, then
 * wrapping the returned AdEntity objects in a format-specific ad class for the caller's listener.
 * Each public load method logs the slot, picks a private request helper by slot type and forwards
 * errors unchanged; the only exception is the template splash path, which reports connection
 * failures as a timeout. Banner, flash and splash helpers ask for one ad and pass a single entity
 * on. Flow, focus-picture and image-text helpers ask for the slot's ad count and pass the list
 * through. cancelAllRequest stops whatever that shared requester still has running.
 */
package cn.albevex.sdk.ad.loader;

import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.adslot.BannerAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlashAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FlowAdSlot;
import cn.albevex.sdk.ad.bean.adslot.FocusPicAdSlot;
import cn.albevex.sdk.ad.bean.adslot.ImageTextAdSlot;
import cn.albevex.sdk.ad.bean.adslot.SplashAdSlot;
import cn.albevex.sdk.ad.banner.BannerAdImpl;
import cn.albevex.sdk.ad.banner.BannerNativeAdImpl;
import cn.albevex.sdk.ad.flash.FlashAdImpl;
import cn.albevex.sdk.ad.flash.FlashNativeAdImpl;
import cn.albevex.sdk.ad.flow.FlowAdImpl;
import cn.albevex.sdk.ad.flow.FlowNativeAdImpl;
import cn.albevex.sdk.ad.focuspic.FocusPicAdImpl;
import cn.albevex.sdk.ad.focuspic.FocusPicNativeAdImpl;
import cn.albevex.sdk.ad.imagetext.ImageTextAdImpl;
import cn.albevex.sdk.ad.imagetext.ImageTextNativeAdImpl;
import cn.albevex.sdk.ad.splash.SplashAdImpl;
import cn.albevex.sdk.ad.splash.SplashNativeAdImpl;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.ad.request.RequestCallback;
import cn.albevex.sdk.ad.request.RequestErrorCode;
import cn.albevex.sdk.ad.interfaces.AdSource;
import cn.albevex.sdk.ad.interfaces.banner.BannerAdLoadListener;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flash.FlashAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flash.FlashNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowAd;
import cn.albevex.sdk.ad.interfaces.flow.FlowAdLoadListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAd;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicAdLoadListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAd;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAd;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAdLoadListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAd;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAdLoadListener;
import cn.albevex.sdk.ad.interfaces.splash.SplashAdLoadListener;
import cn.albevex.sdk.ad.interfaces.splash.SplashNativeAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告来源接口实现
 */
public final class AdSourceImpl implements AdSource {

    /**
     * One requester serves every load on this instance, so cancelAllRequest reaches requests
     * started by any of the load methods below.
     */
    private final AdRequester requester = new AdRequester();

    @Override
    public void cancelAllRequest() {
        AdLogger.debug("取消正在获取广告数据的任务");
        requester.cancelAll();
    }

    @Override
    public void loadBannerAd(BannerAdSlot adSlot, final BannerAdLoadListener listener) {
        // adSlot is dereferenced for logging before any request is made, here and in every load
        // method, so a null slot throws to the caller instead of reaching the listener.
        AdLogger.debug("获取模板横幅广告：adSlot=" + adSlot.toString());
        // Template and native banner loads share requestBannerAds and differ only in the wrapper
        // built on success: BannerAdImpl here, BannerNativeAdImpl in the native variant.
        this.requestBannerAds(adSlot, new RequestCallback<AdEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取模板横幅广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                // errCode and errMsg go to the listener exactly as the requester produced them;
                // nothing here retries or translates codes.
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(AdEntity ad) {
                AdLogger.debug("获取模板横幅广告成功");
                listener.onBannerAdLoad(new BannerAdImpl(ad));
            }
        });
    }

    @Override
    public void loadBannerNativeAd(BannerAdSlot adSlot, final BannerNativeAdLoadListener listener) {
        AdLogger.debug("获取原生横幅广告：adSlot=" + adSlot.toString());
        this.requestBannerAds(adSlot, new RequestCallback<AdEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取原生横幅广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(AdEntity ad) {
                AdLogger.debug("获取原生横幅广告成功");
                listener.onBannerAdLoad(new BannerNativeAdImpl(ad));
            }
        });
    }


    @Override
    public void loadFlashAd(FlashAdSlot adSlot, final FlashAdLoadListener listener) {
        AdLogger.debug("获取模板插屏广告：adSlot=" + adSlot.toString());
        // Flash loads mirror the banner pair: one shared helper requesting a single ad, with
        // FlashAdImpl or FlashNativeAdImpl chosen by which public method was called.
        this.requestFlashAds(adSlot, new RequestCallback<AdEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取模板插屏广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(AdEntity ad) {
                AdLogger.debug("获取模板插屏广告成功");
                listener.onFlashAdLoad(new FlashAdImpl(ad));
            }
        });
    }

    @Override
    public void loadFlashNativeAd(FlashAdSlot adSlot, final FlashNativeAdLoadListener listener) {
        AdLogger.debug("获取原生插屏广告：adSlot=" + adSlot.toString());
        this.requestFlashAds(adSlot, new RequestCallback<AdEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取原生插屏广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(AdEntity ad) {
                AdLogger.debug("获取原生插屏广告成功");
                listener.onFlashAdLoad(new FlashNativeAdImpl(ad));
            }
        });
    }


    @Override
    public void loadFlowAd(FlowAdSlot adSlot, final FlowAdLoadListener listener) {
        AdLogger.debug("获取模板信息流广告：adSlot=" + adSlot.toString());
        this.requestFlowAds(adSlot, new RequestCallback<List<AdEntity>>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("请求模板获取信息流广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<AdEntity> ads) {

                // Wraps entities in the order received, one FlowAdImpl each, into a list presized
                // to ads.size(). An empty result reaches onFlowAdLoad as an empty list, not as an
                // error.
                List<FlowAd> bannerAds = new ArrayList<FlowAd>(ads.size());
                for (AdEntity baseAd : ads) {
                    bannerAds.add(new FlowAdImpl(baseAd));
                }

                AdLogger.debug("获取模板信息流广告成功, 数目=" + ads.size());
                listener.onFlowAdLoad(bannerAds);
            }
        });
    }

    @Override
    public void loadFlowNativeAd(FlowAdSlot adSlot, final FlowNativeAdLoadListener listener) {
        AdLogger.debug("获取原生信息流广告：adSlot=" + adSlot.toString());
        this.requestFlowAds(adSlot, new RequestCallback<List<AdEntity>>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("请求模板获取信息流广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<AdEntity> ads) {
                // Same conversion as the template flow load, but each entity becomes a
                // FlowNativeAdImpl, so the listener gets the native interface type.
                List<FlowNativeAd> bannerAds = new ArrayList<FlowNativeAd>(ads.size());
                for (AdEntity baseAd : ads) {
                    bannerAds.add(new FlowNativeAdImpl(baseAd));
                }

                AdLogger.debug("获取原生信息流广告成功, 数目=" + ads.size());
                listener.onFlowAdLoad(bannerAds);
            }
        });
    }

    @Override
    public void loadFocusPicAd(FocusPicAdSlot adSlot, final FocusPicAdLoadListener listener) {
        AdLogger.debug("获取模板焦点广告：adSlot=" + adSlot.toString());
        // SingleAdCallback is accepted where a RequestCallback of List<AdEntity> is expected, so
        // it adapts the list result. The template focus-picture listener therefore gets one
        // FocusPicAdImpl through onFirstAd, even when the slot's ad count asks for several.
        this.requestFocusPicAds(adSlot, new AdRequester.SingleAdCallback() {

            @Override
            void onFirstAd(AdEntity ad) {
                AdLogger.debug("获取模板焦点广告成功");
                listener.onFocusPicAdLoad(new FocusPicAdImpl(ad));
            }

            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取模板焦点广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }
        });
    }

    @Override
    public void loadFocusPicNativeAd(FocusPicAdSlot adSlot, final FocusPicNativeAdLoadListener listener) {
        AdLogger.debug("获取原生焦点广告：adSlot=" + adSlot.toString());
        // Unlike the template variant, the native focus-picture load keeps every returned entity
        // and delivers them all as a list of FocusPicNativeAdImpl.
        this.requestFocusPicAds(adSlot, new RequestCallback<List<AdEntity>>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取原生焦点广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<AdEntity> ads) {
                List<FocusPicNativeAd> bannerAds = new ArrayList<FocusPicNativeAd>(ads.size());
                for (AdEntity baseAd : ads) {
                    bannerAds.add(new FocusPicNativeAdImpl(baseAd));
                }

                AdLogger.debug("获取原生焦点广告成功， 数目=" + ads.size());
                listener.onFocusPicAdLoad(bannerAds);
            }
        });
    }

    @Override
    public void loadImageTextAd(ImageTextAdSlot adSlot, final ImageTextAdLoadListener listener) {
        AdLogger.debug("获取模板图文广告：adSlot=" + adSlot.toString());
        this.requestImageTextAds(adSlot, new RequestCallback<List<AdEntity>>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取模板图文广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<AdEntity> ads) {
                // Image-text loads always keep the full list; the template and native paths differ
                // only in wrapping with ImageTextAdImpl or ImageTextNativeAdImpl.
                List<ImageTextAd> bannerAds = new ArrayList<ImageTextAd>(ads.size());
                for (AdEntity baseAd : ads) {
                    bannerAds.add(new ImageTextAdImpl(baseAd));
                }

                AdLogger.debug("获取模板图文广告成功， 数目=" + ads.size());
                listener.onImageTextAdLoad(bannerAds);
            }
        });
    }

    @Override
    public void loadImageTextNativeAd(ImageTextAdSlot adSlot, final ImageTextNativeAdLoadListener listener) {
        AdLogger.debug("获取原生图文广告：adSlot=" + adSlot.toString());
        this.requestImageTextAds(adSlot, new RequestCallback<List<AdEntity>>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取原生图文广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(List<AdEntity> ads) {
                List<ImageTextNativeAd> bannerAds = new ArrayList<ImageTextNativeAd>(ads.size());
                for (AdEntity baseAd : ads) {
                    bannerAds.add(new ImageTextNativeAdImpl(baseAd));
                }

                AdLogger.debug("获取原生图文广告成功， 数目=" + ads.size());
                listener.onImageTextAdLoad(bannerAds);
            }
        });
    }


    @Override
    public void loadSplashAd(final SplashAdSlot adSlot, final SplashAdLoadListener listener) {
        // The timeout is the countdown time times 1000, capped at 13000. For example, a countdown
        // of 5 gives 5000, while a countdown of 20 gives 20000 and is cut to 13000.
        int timeout = Math.min(adSlot.getCountdownTime() * 1000, 13000);
        AdLogger.debug("获取模板开屏广告：adSlot=" + adSlot.toString());
        this.requestSplashAds(adSlot, timeout, new RequestCallback<AdEntity>() {
            @Override
            public void onSuccess(AdEntity ad) {
                AdLogger.debug("获取模板开屏广告成功");
                // adSlot is declared final so this anonymous callback can hand it to SplashAdImpl
                // along with the loaded entity.
                SplashAdImpl splashAd = new SplashAdImpl(ad, adSlot);
                listener.onSplashAdLoad(splashAd);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                // Only the CONNECT_FAIL code becomes onTimeout, and onTimeout receives no code or
                // message. Every other code goes to onError with its message, and the debug log
                // runs after either listener call.
                if (RequestErrorCode.CONNECT_FAIL.getCode().equals(errCode)) {
                    listener.onTimeout();
                } else {
                    listener.onError(errCode, errMsg);
                }

                AdLogger.debug("获取模板开屏广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
            }
        });
    }

    @Override
    public void loadSplashNativeAd(SplashAdSlot adSlot, final SplashNativeAdLoadListener listener) {
        AdLogger.debug("获取原生板开屏广告：adSlot=" + adSlot.toString());
        // Native splash always uses the 13000 ceiling, whatever the slot's countdown. Unlike the
        // template path, it passes CONNECT_FAIL to onError like any other code.
        this.requestSplashAds(adSlot, 13000, new RequestCallback<AdEntity>() {
            @Override
            public void onError(String errCode, String errMsg) {
                AdLogger.debug("获取原生开屏广告失败ErrCode=%s, ErrMsg=%s", errCode, errMsg);
                listener.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(AdEntity baseAd) {
                AdLogger.debug("获取原生开屏广告成功");
                SplashNativeAdImpl nativeAd = new SplashNativeAdImpl(baseAd);
                listener.onSplashAdLoad(nativeAd);
            }
        });
    }

    /**
     * Asks for exactly one ad and narrows the list callback to a single entity through onFirstAd,
     * so both banner loaders see an AdEntity rather than a list.
     */
    private void requestBannerAds(BannerAdSlot adSlot, final RequestCallback<AdEntity> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();

        requester.loadAds(adType, positionId, 1, new AdRequester.SingleAdCallback() {

            @Override
            void onFirstAd(AdEntity ad) {
                callback.onSuccess(ad);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }


    /**
     * Same single-ad narrowing as requestBannerAds, using the flash slot's type and position id.
     */
    private void requestFlashAds(FlashAdSlot adSlot, final RequestCallback<AdEntity> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();

        requester.loadAds(adType, positionId, 1, new AdRequester.SingleAdCallback() {
            @Override
            void onFirstAd(AdEntity ad) {
                callback.onSuccess(ad);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

    /**
     * Passes the caller's list callback straight to the requester. The count requested is the
     * slot's getAdCount(), and the delivered list is neither filtered nor trimmed here.
     */
    private void requestFlowAds(FlowAdSlot adSlot, final RequestCallback<List<AdEntity>> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();
        int adCount = adSlot.getAdCount();

        requester.loadAds(adType, positionId, adCount, callback);
    }

    /**
     * Shared by both focus-picture loaders. The template loader passes a SingleAdCallback here,
     * which fits the parameter because it is itself a list callback.
     */
    private void requestFocusPicAds(FocusPicAdSlot adSlot, final RequestCallback<List<AdEntity>> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();
        int adCount = adSlot.getAdCount();

        requester.loadAds(adType, positionId, adCount, callback);
    }


    /**
     * Like the flow and focus-picture helpers, this forwards the slot's ad count and leaves the
     * list untouched for the image-text loaders to wrap.
     */
    private void requestImageTextAds(ImageTextAdSlot adSlot, final RequestCallback<List<AdEntity>> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();
        int adCount = adSlot.getAdCount();

        requester.loadAds(adType, positionId, adCount, callback);
    }

    /**
     * Only splash requests use the loadAds overload that takes a timeout. The caller's value is
     * boxed into an Integer for it, and the result is narrowed to a single entity as in the banner
     * helper.
     */
    private void requestSplashAds(SplashAdSlot adSlot, int timeout, final RequestCallback<AdEntity> callback) {
        String adType = adSlot.getAdType();
        String positionId = adSlot.getPositionId();

        requester.loadAds(adType, positionId, 1, Integer.valueOf(timeout), new AdRequester.SingleAdCallback() {
            @Override
            void onFirstAd(AdEntity ad) {
                callback.onSuccess(ad);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                callback.onError(errCode, errMsg);
            }
        });
    }

}
