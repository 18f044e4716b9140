/*
 * Renders a focus-picture ad into a container through one reused FocusPicView whose size is fixed
 * when the view is created. render clears foreign children and creates the view if it is missing
 * or detached. It attaches the view and binds click and show events only into an empty container,
 * and it refreshes the content on every call. A click opens the ad link and then reaches the
 * optional interaction listener.
 */
package cn.albevex.sdk.ad.focuspic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.base.AdViewBase;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;
import cn.albevex.sdk.ad.interfaces.focuspic.FocusPicAd;
import cn.albevex.sdk.ad.focus.FocusPicView;
import cn.albevex.sdk.ad.util.AdLogger;

public final class FocusPicAdImpl extends AdViewBase implements FocusPicAd {

    private final AdEntity ad;
    private View view;
    private FocusPicAdInteractionListener interactionListener;

    public FocusPicAdImpl(AdEntity ad) {
        this.ad = ad;
    }

    @Override
    public void goneCloseButton(boolean isGone){
        IAdClose in = this.view instanceof IAdClose ? (IAdClose) this.view : null;
        this.applyCloseVisibility(in, isGone);
    }

    @Override
    public void render(ViewGroup container) {
        // Passes -1 for both width and height and leaves their meaning to FocusPicView.
        this.render(container, -1, -1);
    }

    @Override
    public void setInteractionListener(FocusPicAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener listener) {
        this.setAdCloseListener(listener);
    }

    @Override
    public void render(ViewGroup container, int width, int height) {
        if (container.getChildCount() > 0) {
            final View child = container.getChildAt(0);
            if (this.view != child) {
                container.removeAllViews();
            }
        }
        // Width and height are used only when the view is created. Example: render(c, 300, 200)
        // followed by render(c, 600, 400) reuses the view built with 300 and 200, because it is
        // still attached to c. New sizes take effect only after the view is detached or the
        // container is cleared.
        if (this.view == null || this.view.getParent() != container) {
            this.view = this.createView(container, width, height);
        }
        if (container.getChildCount() == 0) {
            container.addView(this.view);
            this.bindAdListener((ViewGroup) this.view);
        }
        if (this.view instanceof IRender) {
            IRender in = (IRender) this.view;
            in.onRender(this.ad.getContent());
        }
    }

    private View createView(ViewGroup container, int width, int height) {
        Context context = container.getContext();
        FocusPicView focusView = new FocusPicView(context, width, height);
        this.bindCloseListener(container, focusView);
        return focusView;
    }

    private void bindAdListener(ViewGroup container) {
        this.bindAdView(container, this.ad, new AdEventListener() {
            @Override
            public void onAdClicked(View view) {
                FocusPicAdImpl.this.openLink(view.getContext(), FocusPicAdImpl.this.ad.getAdLink());
                if (FocusPicAdImpl.this.interactionListener != null)
                    FocusPicAdImpl.this.interactionListener.onAdClicked(view);
            }

            @Override
            public void onAdShow(View view) {
                AdLogger.debug("焦点图广告可见");
                if (FocusPicAdImpl.this.interactionListener != null)
                    FocusPicAdImpl.this.interactionListener.onAdShow(view);
            }
        });
    }
}
