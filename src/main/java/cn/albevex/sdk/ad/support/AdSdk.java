package cn.albevex.sdk.ad.support;

import android.content.Context;
import android.view.View;

import cn.albevex.sdk.ad.callback.AdViewContainer;
import cn.albevex.sdk.ad.loader.DefaultAdViewBinder;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.monitor.AdMonitor;
import cn.albevex.sdk.monitor.config.AdMonitorGlobalConfig;

/**
 * Joins the ads to the ad monitor: init sets the monitor up with the default rule (half the view
 * seen for a second reports the ad's pv URLs, a click its click URLs, both through
 * DefaultAdViewBinder), and bindAd puts an ad's view under watch.
 */
public final class AdSdk {

    private AdSdk() {
    }

    public static void init(Context context) {
        AdMonitor.getInstance().init(context, new AdMonitorGlobalConfig.ConfigBuilder()
                .setLogOpen(AdLogger.enabled)
                .setDefaultRule(new DefaultAdViewBinder())
                .build());
    }

    /**
     * @param ad the AdEntity the view shows; it is what the reports are made from
     */
    public static AdViewContainer bindAd(View adView, Object ad) {
        return AdMonitor.getInstance().bindAdView(adView, ad, null);
    }
}
