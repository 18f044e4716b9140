/*
 * Renders a feed ad into a container and picks the layout from the ad type: one image, three
 * images, or an empty FrameLayout for any other type. The chosen view is kept and reused across
 * render calls as long as it stays attached to the same container. It is attached and bound to
 * click and show events only when the container is empty, and it is refreshed with the ad content
 * on every call. A click opens the ad link and then notifies the optional interaction listener.
 */
package cn.albevex.sdk.ad.flow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.albevex.sdk.ad.base.AdViewBase;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;
import cn.albevex.sdk.ad.interfaces.flow.FlowAd;
import cn.albevex.sdk.ad.flow2.SingleImageFlowView;
import cn.albevex.sdk.ad.flow2.ThreeImageFlowView;
import cn.albevex.sdk.ad.util.AdLogger;

public final class FlowAdImpl extends AdViewBase implements FlowAd {

    private final AdEntity ad;
    private View view;
    private FlowAdInteractionListener interactionListener;

    public FlowAdImpl(AdEntity ad) {
        this.ad = ad;
    }

    private ThreeImageFlowView createThreePicLayout(ViewGroup container) {
        return new ThreeImageFlowView(container.getContext());
    }

    private void bindAdListener(ViewGroup container) {
        this.bindAdView(container, this.ad, new AdEventListener() {
            @Override
            public void onAdClicked(View view) {
                // The link is read from the entity here, unlike FlowNativeAdImpl.getAdLink, which
                // reads it from the content.
                FlowAdImpl.this.openLink(view.getContext(), FlowAdImpl.this.ad.getAdLink());
                if (FlowAdImpl.this.interactionListener != null)
                    FlowAdImpl.this.interactionListener.onAdClicked(view);
            }

            @Override
            public void onAdShow(View view) {
                AdLogger.debug("信息流广告可见");
                if (FlowAdImpl.this.interactionListener != null)
                    FlowAdImpl.this.interactionListener.onAdShow(view);
            }
        });
    }

    @Override
    public void goneCloseButton(boolean isGone) {
        // For the FrameLayout fallback, or before the first render, the view is not an IAdClose
        // and null is passed.
        IAdClose in = this.view instanceof IAdClose ? (IAdClose) this.view : null;
        this.applyCloseVisibility(in, isGone);
    }

    @Override
    public void render(ViewGroup container) {
        if (container.getChildCount() > 0) {
            final View child = container.getChildAt(0);
            if (this.view != child) {
                container.removeAllViews();
            }
        }
        if (this.view == null || this.view.getParent() != container) {
            this.view = createLayout(container);
        }
        // Attaching and binding happen together, so repeated renders into the same container never
        // bind the listeners twice.
        if (container.getChildCount() == 0) {
            container.addView(this.view);
            this.bindAdListener((ViewGroup) this.view);
        }
        // The FrameLayout fallback does not implement IRender, so it is attached but stays empty.
        if (view instanceof IRender) {
            IRender in = (IRender) this.view;
            in.onRender(this.ad.getContent());
        }
    }

    @Override
    public void setInteractionListener(FlowAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setOnAdCloseListener(OnAdCloseListener listener) {
        this.setAdCloseListener(listener);
    }

    private SingleImageFlowView createSinglePicLayout(ViewGroup container) {
        return new SingleImageFlowView(container.getContext());
    }

    private View createLayout(ViewGroup container) {
        Context context = container.getContext();
        String viewStyle = this.ad.getAdType();
        View view = null;
        IAdClose in = null;
        // Example: an ad type of "three_pic" yields a ThreeImageFlowView with its close control
        // bound to the container. A null, empty or unrecognised type binds no close listener and
        // falls through to a bare FrameLayout.
        if (!TextUtils.isEmpty(viewStyle)) {
            switch(viewStyle) {
                case "single_pic":
                    SingleImageFlowView singleView = this.createSinglePicLayout(container);
                    view = singleView;
                    in = singleView;
                    break;
                case "three_pic":
                    ThreeImageFlowView threeView = this.createThreePicLayout(container);
                    view = threeView;
                    in = threeView;
                    break;
            }
            if (view != null) {
                this.bindCloseListener(container, in);
            }
        }
        return view == null ? new FrameLayout(context) : view;
    }
}
