/*
 * Base for ad view wrappers that connects an ad's close button and its show and click events to
 * callbacks. Subclasses call bindAdView to link a container to an ad object through AdSdk, and
 * bindCloseListener to make the close control empty that container and then notify the listener
 * saved by setAdCloseListener. The close-button visibility flag is shared state:
 * applyCloseVisibility records it, and the next bindCloseListener applies it again to the new
 * close control.
 */
package cn.albevex.sdk.ad.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.activity.AdWebActivity;
import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.callback.AdViewShowListener;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;
import cn.albevex.sdk.ad.support.AdSdk;

/**
 * Description 广告视图基类
 */
public abstract class AdViewBase {

    /**
     * 关闭回调
     */
    private OnAdCloseListener closeListener;

    /**
     * 是否隐藏关闭按钮
     */
    private boolean closeButtonGone = false;

    protected final void setAdCloseListener(final OnAdCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * The saved listener is read when the close click happens, not at binding time, so a listener
     * set later still gets the event. The container is emptied before that listener runs.
     */
    protected final void bindCloseListener(ViewGroup container, IAdClose iAdClose) {
        if (iAdClose == null) {
            return;
        }
        // Applies the last recorded visibility so that a newly bound close control matches earlier
        // calls.
        applyCloseVisibility(iAdClose, this.closeButtonGone);
        iAdClose.setOnAdCloseListener(new OnAdCloseListener() {
            @Override
            public void onAdClose(View v) {
                container.removeAllViews();
                if (closeListener != null) {
                    closeListener.onAdClose(v);
                }
            }
        });
    }

    /**
     * 隐藏关闭按钮
     */
    protected final void applyCloseVisibility(IAdClose iAdClose, boolean isGone) {
        // The flag is recorded even when iAdClose is null, so a later bindCloseListener can still
        // apply it.
        this.closeButtonGone = isGone;
        if (iAdClose != null) {
            iAdClose.goneCloseButton(isGone);
        }
    }

    /**
     * The container returned by AdSdk.bindAd holds both listeners. Each callback is skipped when
     * adEventListener is null.
     */
    protected final void bindAdView(final ViewGroup container, Object adObject, final AdEventListener adEventListener) {
        AdViewContainer adViewContainer = AdSdk.bindAd(container, adObject);
        adViewContainer.setAdViewShowListener(new AdViewShowListener() {
            @Override
            public void onShow(View v) {
                if (adEventListener != null) {
                    adEventListener.onAdShow(v);
                }
            }
        });

        adViewContainer.setAdViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adEventListener != null) {
                    adEventListener.onAdClicked(v);
                }
            }
        });
    }

    /**
     * A null or empty link is ignored and no page is opened.
     */
    protected void openLink(final Context context, String adLink) {
        if (!TextUtils.isEmpty(adLink)) {
            AdWebActivity.start(context, adLink);
        }
    }

    /**
     * 广告事件回调
     */
    public interface AdEventListener {

        void onAdShow(View v);

        void onAdClicked(View adView);
    }
}
