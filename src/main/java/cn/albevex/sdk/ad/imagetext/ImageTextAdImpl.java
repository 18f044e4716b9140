/*
 * Wraps an ad entity as an image-text ad view. render places one ImageTextView into the given
 * parent, binds click and show handling once per attachment, and pushes the ad content into it.
 * Clicks open the ad link, and both clicks and shows are forwarded to the listener set by the
 * caller. The close button's visibility is applied to whichever view is current.
 */
package cn.albevex.sdk.ad.imagetext;

import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.base.AdViewBase;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.interfaces.IAdClose;
import cn.albevex.sdk.ad.interfaces.IRender;
import cn.albevex.sdk.ad.interfaces.OnAdCloseListener;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextAd;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.ad.imagetext2.ImageTextView;

public final class ImageTextAdImpl extends AdViewBase implements ImageTextAd {

  private final AdEntity adEntity;
  private ImageTextAdInteractionListener interactionListener;
  private View view;

  public ImageTextAdImpl(AdEntity adEntity) {
    this.adEntity = adEntity;
  }

  @Override
  public void render(ViewGroup parent) {
    // Any other content in the parent is cleared so the ad view ends up as its only child.
    if (parent.getChildCount() > 0) {
      View view = parent.getChildAt(0);
      if (this.view != view) {
        parent.removeAllViews();
      }
    }
    // A view that hangs under a different parent is replaced with a new one instead of being
    // moved.
    if (view == null || view.getParent() != parent) {
      view = createView(parent);
    }
    // Adding and binding only into an empty parent keeps repeated render calls on the same parent
    // from binding listeners twice; in that case only onRender runs again.
    if (parent.getChildCount() == 0) {
      parent.addView(view);
      bindListeners((ViewGroup) view);
    }

    if (view instanceof IRender) {
      ((IRender) view).onRender(adEntity.getContent());
    }
  }

  @Override
  public void setInteractionListener(ImageTextAdInteractionListener listener) {
    this.interactionListener = listener;
  }

  @Override
  public void setOnAdCloseListener(OnAdCloseListener closeListener) {
    super.setAdCloseListener(closeListener);
  }

  private void bindListeners(ViewGroup parent) {
    bindAdView(parent, adEntity, new AdEventListener() {
      @Override
      public void onAdClicked(View view) {
        openLink(view.getContext(), adEntity.getAdLink());
        // The listener is read when the event fires, so one set after render still receives it.
        if (interactionListener != null) {
          interactionListener.onAdClicked(view);
        }
      }

      @Override
      public void onAdShow(View view) {
        AdLogger.debug("图文广告可见");
        if (interactionListener != null) {
          interactionListener.onAdShow(view);
        }
      }
    });
  }

  private View createView(ViewGroup parent) {
    ImageTextView view = new ImageTextView(parent.getContext());
    bindCloseListener(parent, view);
    return view;
  }

  @Override
  public void goneCloseButton(boolean goneBtn) {
    // Before the first render the view is null, so null is passed on.
    IAdClose adCloseView = null;
    if (view instanceof IAdClose) {
      adCloseView = ((IAdClose) view);
    }
    applyCloseVisibility(adCloseView, goneBtn);
  }
}
