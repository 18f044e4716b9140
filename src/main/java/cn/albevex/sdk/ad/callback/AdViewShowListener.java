package cn.albevex.sdk.ad.callback;

import android.view.View;

/**
 * AdView的显示监听器
 */
public interface AdViewShowListener {


    /**
     * AdView显示的回调
     *
     * @param adView 广告的视图
     */
    void onShow(View adView);
}
