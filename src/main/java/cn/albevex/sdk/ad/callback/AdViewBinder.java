/*
 * Callback contract for ad views: gives an ad count per activity, receives loaded ads, and handles
 * each ad's clicks and impressions.
 */
package cn.albevex.sdk.ad.callback;

import android.app.Activity;
import android.view.View;

import java.util.List;

public interface AdViewBinder {
    void onAdsLoaded(Activity activity, List<Object> all, List<Object> ads);

    int getAdCount(Activity activity);

    void onClick(View view, Object ad);

    void onExpose(View view, Object ad);
}
