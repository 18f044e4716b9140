/*
 * Reports ad impressions and clicks through an AdReporter. onExpose sends an ad's impression codes
 * once. onClick sends click codes, but if the ad was never marked exposed it first sends the
 * impression codes and waits for them to finish. getAdCount returns 0 and onAdsLoaded does
 * nothing.
 */
package cn.albevex.sdk.ad.loader;

import android.app.Activity;
import android.view.View;

import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.callback.AdViewBinder;

import java.util.List;

public final class DefaultAdViewBinder implements AdViewBinder {

    private final AdReporter presenter = new AdReporter();

    @Override
    public int getAdCount(Activity activity) {
        return 0;
    }

    @Override
    public void onAdsLoaded(Activity activity, List<Object> all, List<Object> ads) {

    }

    @Override
    public void onExpose(View view, Object o) {
        if (o instanceof AdEntity) {
            final AdEntity ad = (AdEntity) o;
            // Impression codes are reported only while the ad is not marked exposed, and the ad is
            // marked once they are sent.
            if (!ad.isExposed()) {
                openWithCallback(ad, null);
                ad.setExposed(true);
            }
        }
    }

    @Override
    public void onClick(final View view, Object o) {
        if (o instanceof AdEntity) {
            final AdEntity ad = (AdEntity) o;
            if (ad.isExposed()) {
                openAd(ad);
            } else {
                // Click reporting starts from the impression report's done callback, so the click
                // codes are sent after the impression codes.
                openWithCallback(ad, new AdReporter.DoneCallback() {
                    @Override
                    public void onFinished() {
                        openAd(ad);
                    }
                });
                // The ad is marked right away, before the impression report finishes, so a later
                // onExpose or click does not send the impression codes again.
                ad.setExposed(true);
            }
        }
    }


    private void openWithCallback(AdEntity ad, AdReporter.DoneCallback callback) {
        String[] pvCodes = ad.getPvCodes();
        presenter.reportAllWithCallback(pvCodes, callback);
    }

    //点击
    private void openAd(AdEntity ad) {
        String[] clickCodes = ad.getClickCodes();
        presenter.reportAll(clickCodes);
    }
}
