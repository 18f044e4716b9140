/*
 * Shows a full-screen ad in a dialog tied to an Activity and relays the dialog's show, click and
 * dismiss events to an optional listener. show and dismiss are synchronized over the single dialog
 * field. show builds the dialog once and reuses it, while dismiss drops it so that a later show
 * builds a new one.
 */
package cn.albevex.sdk.ad.flash;

import android.app.Activity;
import android.view.View;

import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.interfaces.flash.FlashAd;
import cn.albevex.sdk.ad.ui.flash.FlashAdDialog;
import cn.albevex.sdk.ad.util.AdLogger;

public final class FlashAdImpl implements FlashAd {

    private final AdEntity ad;
    private FlashAdDialog dialog;
    private FlashAdInteractionListener interactionListener;

    public FlashAdImpl(AdEntity ad) {
        this.ad = ad;
    }

    @Override
    public synchronized void dismiss() {
        // A dialog that exists but is not showing is kept and reused by the next show.
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception ex) {
                // ignored
            }
            // Cleared even when dismiss threw, so that dialog is never shown again.
            this.dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        this.dismiss();
    }

    @Override
    public void setInteractionListener(FlashAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public synchronized void show(Activity activity) {
        // Nothing is shown for an Activity that is finishing, and no dialog is created for it.
        if (activity.isFinishing()) {
            return;
        }
        if (this.dialog == null) {
            this.dialog = new FlashAdDialog(activity, this.ad);
            this.dialog.setOwnerActivity(activity);
            this.dialog.setOnInteractionListener(new FlashAdDialog.FlashAdListener() {
                @Override
                public void onDismissed(FlashAdDialog dialog) {
                    AdLogger.debug("关闭插屏广告");
                    // The listener field is read each time an event fires, so a listener set after
                    // show still receives the dialog's events.
                    if (interactionListener != null)
                        interactionListener.onAdDismiss();
                }

                @Override
                public void onShown(FlashAdDialog dialog) {
                    AdLogger.debug("插屏广告可见");
                    if (interactionListener != null)
                        interactionListener.onAdShow();
                }

                @Override
                public void onAdClicked(View view) {
                    AdLogger.debug("点击插屏广告");
                    if (interactionListener != null)
                        interactionListener.onAdClicked();
                }
            });
        }
        try {
            this.dialog.show();
        } catch (Exception e) {
            AdLogger.info("插屏广告打开发生异常", e);
        }
    }
}
