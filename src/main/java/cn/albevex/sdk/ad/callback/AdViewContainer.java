package cn.albevex.sdk.ad.callback;

import android.view.View;

/**
 * 监听和管理SDK中AdView
 */
public interface AdViewContainer {


    /**
     * 设置AdView的点击监听
     *
     * @param listener 点击监听对象
     */
    void setAdViewClickListener(View.OnClickListener listener);

    /**
     * 设置AdView的显示监听
     *
     * @param listener 显示监听对象
     */
    void setAdViewShowListener(AdViewShowListener listener);


    /**
     * 清空
     */
    void clear();

}
