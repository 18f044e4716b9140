/*
 * Base for native ads that binds a caller's layout to the stored ad object and reports show and
 * click events, passing itself back as the typed ad. Registration binds the layout through AdSdk,
 * adds a show listener, then sets a wrapped click listener on each view in the click list. A click
 * opens the ad link in AdWebActivity, notifies the listener, and finally clears the bound
 * container.
 */
package cn.albevex.sdk.ad.base;

import android.view.View;

import cn.albevex.sdk.ad.activity.AdWebActivity;
import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.callback.AdViewShowListener;
import cn.albevex.sdk.ad.click.DebouncedClickListener;
import cn.albevex.sdk.ad.interfaces.INativeAd;
import cn.albevex.sdk.ad.interfaces.RegisterNativeAdListener;
import cn.albevex.sdk.ad.support.AdSdk;
import cn.albevex.sdk.ad.util.AdLogger;

import java.util.Collections;
import java.util.List;

/**
 * Description 原生广告基类
 */
public abstract class NativeAdBase<T> implements INativeAd<T> {

    private Object adObject;

    public NativeAdBase(Object adObject) {
        this.adObject = adObject;
    }


    /**
     * Uses the whole layout as the only clickable view.
     */
    @Override
    public void registerAdView(final View adLayout, final RegisterNativeAdListener<T> listener) {
        registerAdView(adLayout, Collections.singletonList(adLayout), listener);
    }

    @Override
    public void registerAdView(final View adLayout, final List<View> clickList, final RegisterNativeAdListener<T> listener) {
        // Every click view shares this one container, so a click on any of them clears the binding
        // for all of them.
        AdViewContainer container = AdSdk.bindAd(adLayout, adObject);

        adObject.toString();

        // 广告可见
        container.setAdViewShowListener(new AdViewShowListener() {
            @Override
            public void onShow(View adView) {
                AdLogger.debug("广告可见");
                if (listener != null) {
                    listener.onAdShow(adView, (T) NativeAdBase.this);
                }
            }
        });

        // 广告绑定点击事件
        for (final View item : clickList) {

            // Null entries in the click list are skipped instead of stopping registration.
            if (item == null) {
                continue;
            }

            // DebouncedClickListener wraps the real handler, which runs in this order: open the
            // page, notify the listener, then clear the container.
            item.setOnClickListener(DebouncedClickListener.wrap(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 启动webActivity
                    AdWebActivity.start(v.getContext(), getAdLink());
                    if (listener != null) {
                        listener.onAdClicked(item, (T) NativeAdBase.this);
                    }

                    // 清除绑定的ad
                    container.clear();
                }
            }));
        }
    }
}
