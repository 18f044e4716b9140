/*
 * Contract for drawing an ad from its AdContent data.
 */
package cn.albevex.sdk.ad.interfaces;

import cn.albevex.sdk.ad.bean.AdContent;

/**
 * 广告渲染接口
 */
public interface IRender {

    void onRender(AdContent adContent);
}
