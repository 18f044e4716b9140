package cn.albevex.sdk.ad.interfaces.flow;

import java.util.List;

/**
 * 信息流广告加载监听器
 */
public interface FlowAdLoadListener {

    /**
     * 信息流广告加载成功后的回调
     */
    void onFlowAdLoad(List<FlowAd> flowAdList);

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    void onError(String code, String message);
}
