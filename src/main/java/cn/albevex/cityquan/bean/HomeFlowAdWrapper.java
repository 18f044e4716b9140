/*
 * Pairs a FlowAd with an int type tag so both can be handled as one object; the constructor sets
 * both, and setters can replace either.
 */
package cn.albevex.cityquan.bean;

import cn.albevex.sdk.ad.interfaces.flow.FlowAd;

public class HomeFlowAdWrapper {

    private FlowAd mFlowAd;
    /**
     * type is a plain int; no constants for its values are defined here.
     */
    private int type;

    public HomeFlowAdWrapper(FlowAd flowAd, int type) {
        mFlowAd = flowAd;
        this.type = type;
    }

    public FlowAd getFlowAd() {
        return mFlowAd;
    }

    public void setFlowAd(FlowAd flowAd) {
        this.mFlowAd = flowAd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
