/*
 * Turns an ad entity and its splash slot into a splash view with a countdown. render creates the
 * SplashView lazily using the slot's countdown time, attaches and binds it to the parent, and
 * pushes the content. Skip, time-over, click and show events are logged and forwarded to the
 * caller's listener. Whether the built-in countdown runs is kept in a flag, so it can be set
 * before or after the view exists.
 */
package cn.albevex.sdk.ad.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.sdk.ad.base.AdViewBase;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.adslot.SplashAdSlot;
import cn.albevex.sdk.ad.interfaces.splash.SplashAd;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.ad.splash2.SplashView;

public final class SplashAdImpl extends AdViewBase implements SplashAd {

  private final AdEntity adEntity;
  private final SplashAdSlot adSlot;
  private SplashView splashView;

  private SplashAdInteractionListener interactionListener;

  /**
   * Kept so that a view created later by render still gets the setting chosen through
   * enableSdkCountdown.
   */
  private boolean sdkCountdown = true;

  public SplashAdImpl(AdEntity adEntity, SplashAdSlot adSlot) {
    this.adEntity = adEntity;
    this.adSlot = adSlot;
  }

  @Override
  public void enableSdkCountdown(boolean enabled) {
    this.sdkCountdown = enabled;
    // Before render, splashView is null and nothing happens here; the flag is applied when the
    // view is created.
    applyCountdown(splashView, enabled);
  }

  @Override
  public void render(ViewGroup parent) {
    // Other children are removed so the splash view is the parent's only child.
    if (parent.getChildCount() > 0) {
      View view = parent.getChildAt(0);
      if (splashView != view) {
        parent.removeAllViews();
      }
    }
    // The view is created once and reused across later render calls.
    if (splashView == null) {
      splashView = createSplashView(parent.getContext());
      applyCountdown(splashView, sdkCountdown);
    }
    // Adding and binding only into an empty parent prevents listeners from being bound twice on
    // repeated renders.
    if (parent.getChildCount() == 0) {
      parent.addView(splashView);
      bindListeners(splashView);
    }
    splashView.onRender(adEntity.getContent());
  }

  @Override
  public void setInteractionListener(SplashAdInteractionListener listener) {
    this.interactionListener = listener;
  }

  private SplashView createSplashView(Context context) {
    int time = adSlot.getCountdownTime();
    SplashView splashView = new SplashView(context, time);
    splashView.setOnSplashInteractionListener(new SplashView.SplashInteractionListener() {
      @Override
      public void onAdSkip(View splashView) {
        AdLogger.debug("跳过开屏广告");
        // interactionListener is read when the event fires, so a listener set after render still
        // receives it.
        if (interactionListener != null) {
          interactionListener.onAdSkip(splashView);
        }
      }

      @Override
      public void onAdTimeOver() {
        AdLogger.debug("开屏广告计时结束");
        if (interactionListener != null) {
          interactionListener.onAdTimeOver();
        }
      }
    });

    return splashView;
  }

  private void applyCountdown(View splashView, boolean enabled) {
    // Only disabling has an effect; passing true calls nothing on the view.
    if (splashView instanceof SplashView && !enabled) {
      ((SplashView) splashView).stopCountDown();
      AdLogger.debug("关闭开屏广告sdk倒计时功能");
    }
  }

  private void bindListeners(ViewGroup parent) {
    bindAdView(parent, adEntity, new AdEventListener() {
      @Override
      public void onAdClicked(View view) {
        // The countdown is reset before the ad link is opened.
        if (splashView != null) {
          splashView.resetCountDown();
        }
        openLink(view.getContext(), adEntity.getAdLink());
        if (interactionListener != null) {
          interactionListener.onAdClicked(view);
        }
      }

      @Override
      public void onAdShow(View view) {
        AdLogger.debug("开屏广告可见");
        if (interactionListener != null) {
          interactionListener.onAdShow(view);
        }
      }
    });
  }
}
