/*
 * Show and click callbacks for native ads bound through registerAdView.
 */
package cn.albevex.sdk.ad.interfaces;

import android.view.View;

public interface RegisterNativeAdListener<T> {

    void onAdShow(View adView, T nativeAd);

    void onAdClicked(View adView, T nativeAd);
}
