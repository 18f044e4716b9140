/*
 * Shows a banner ad inside a container supplied by the caller, reusing one BannerAdView across
 * render calls. render removes children that belong to something else. It creates the view on
 * first use, or when the view is no longer attached to that container. It attaches the view and
 * wires click and show events only when the container is empty, then pushes the ad content into
 * the view. A click opens the ad link before the optional interaction listener is told.
 */
package cn.albevex.sdk.ad.banner;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.base.AdViewBase;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;
import cn.albevex.sdk.ad.interfaces.banner.BannerAd;
import cn.albevex.sdk.ad.ui.banner.BannerAdView;
import cn.albevex.sdk.ad.util.AdLogger;

public final class BannerAdImpl extends AdViewBase implements BannerAd {

    private final AdEntity ad;
    private View view;
    private BannerAdInteractionListener interactionListener;

    public BannerAdImpl(AdEntity ad) {
        this.ad = ad;
    }

    @Override
    public void goneCloseButton(boolean isGone) {
        // Before the first render the view is null, so null is passed on.
        IAdClose in = this.view instanceof IAdClose ? (IAdClose) this.view : null;
        this.applyCloseVisibility(in, isGone);
    }

    @Override
    public void render(ViewGroup container) {
        if (container.getChildCount() > 0) {
            final View child = container.getChildAt(0);
            // Only the first child is compared: if it is not this ad's view, every child is
            // removed so the banner ends up as the container's only content.
            if (this.view != child) {
                container.removeAllViews();
            }
        }
        if (this.view == null || this.view.getParent() != container) {
            this.view = createView(container);
        }
        // Example: a second render on the same container finds the view already at index 0. It is
        // neither re-added nor bound again, and only onRender runs, so the content is refreshed
        // without stacking duplicate event listeners.
        if (container.getChildCount() == 0) {
            container.addView(this.view);
            this.bindAdListener((ViewGroup) this.view);
        }
        if (this.view instanceof IRender) {
            IRender in = (IRender) this.view;
            in.onRender(this.ad.getContent());
        }
    }

    @Override
    public void setInteractionListener(BannerAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener listener) {
        this.setAdCloseListener(listener);
    }

    private void bindAdListener(ViewGroup container) {
        this.bindAdView(container, this.ad, new AdEventListener() {
            @Override
            public void onAdClicked(View view) {
                BannerAdImpl.this.openLink(view.getContext(), ad.getAdLink());
                if (BannerAdImpl.this.interactionListener != null)
                    BannerAdImpl.this.interactionListener.onAdClicked(view);
            }

            @Override
            public void onAdShow(View view) {
                AdLogger.debug("横幅广告可见");
                if (BannerAdImpl.this.interactionListener != null)
                    BannerAdImpl.this.interactionListener.onAdShow(view);
            }
        });
    }

    private View createView(ViewGroup container) {
        BannerAdView bannerAdView = new BannerAdView(container.getContext());
        this.bindCloseListener(container, bannerAdView);
        return bannerAdView;
    }
}
