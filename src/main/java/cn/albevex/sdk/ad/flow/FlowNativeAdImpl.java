/*
 * Exposes a feed ad's fields (style, title, brand name and image, image list and link) for callers
 * that build their own layout. Each text getter returns null when the entity has no content, and
 * in that case the image list falls back to a new empty list.
 */
package cn.albevex.sdk.ad.flow;

import cn.albevex.sdk.ad.base.NativeAdBase;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.interfaces.flow.FlowNativeAd;

import java.util.ArrayList;
import java.util.List;

public final class FlowNativeAdImpl extends NativeAdBase<FlowNativeAd> implements FlowNativeAd {

    private AdEntity ad;

    public FlowNativeAdImpl(AdEntity ad) {
        super(ad);
        this.ad = ad;
    }

    private AdContent getContent() {
        return this.ad.getContent();
    }

    /**
     * The link comes from the content, so an entity that has a link but no content yields null
     * here.
     */
    @Override
    public String getAdLink() {
        AdContent content = this.getContent();
        return content == null ? null : content.getLink();
    }

    @Override
    public String getAdStyle() {
        // Read from the entity itself, so it is available even when there is no content.
        return this.ad.getAdType();
    }

    @Override
    public String getBrandImg() {
        AdContent content = this.getContent();
        return content == null ? null : content.getBrandImg();
    }

    @Override
    public String getBrandName() {
        AdContent content = this.getContent();
        return content == null ? null : content.getBrandName();
    }

    @Override
    public List<Image> getImageList() {
        AdContent content = this.getContent();
        return content == null ? new ArrayList<>() : content.getImageList();
    }

    @Override
    public String getTitle() {
        AdContent content = this.getContent();
        return content == null ? null : content.getTitle();
    }
}
