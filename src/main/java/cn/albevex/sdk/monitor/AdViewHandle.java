/*
 * Handle returned by bindAdView for acting on one registered wrapper. clear forwards the wrapper
 * to AdClickReporter.reportClick. setAdViewClickListener installs a debounced listener on the view
 * that runs the caller's listener first and then clear, so each accepted click is reported after
 * the caller's own handling. setAdViewShowListener stores a show listener on the wrapper.
 */
package cn.albevex.sdk.monitor;

import android.view.View;

import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.callback.AdViewShowListener;
import cn.albevex.sdk.ad.click.DebouncedClickListener;

/**
 * 门户示例代理
 *
 */
class AdViewHandle implements AdViewContainer {

    private AdViewWrapper adView;

    public AdViewHandle(AdViewWrapper adView) {
        this.adView = adView;
    }

    @Override
    public void clear() {
        if (adView == null) {
            return;
        }

        AdClickReporter.getInstance().reportClick(adView);
    }

    @Override
    public void setAdViewClickListener(final View.OnClickListener listener) {
        if (adView == null) {
            return;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                clear();
            }
        };
        // Replaces any click listener already on the view.
        adView.getAdView().setOnClickListener(DebouncedClickListener.wrap(clickListener));

    }

    @Override
    public void setAdViewShowListener(AdViewShowListener listener) {
        if (adView == null) {
            return;
        }
        adView.setOnAdViewShowListener(listener);
    }
}
