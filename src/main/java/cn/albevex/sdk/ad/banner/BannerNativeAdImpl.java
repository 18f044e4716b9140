/*
 * Exposes the banner ad's link and its image URL and size as plain values, for callers that draw
 * the ad themselves. The image getters tolerate missing content or a missing image: sizes fall
 * back to 0 and the URL to null.
 */
package cn.albevex.sdk.ad.banner;

import cn.albevex.sdk.ad.base.NativeAdBase;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.interfaces.banner.BannerNativeAd;

public final class BannerNativeAdImpl extends NativeAdBase<BannerNativeAd> implements BannerNativeAd {

    private AdEntity ad;

    public BannerNativeAdImpl(AdEntity ad) {
        super(ad);
        this.ad = ad;
    }

    /**
     * Returns null when the entity has no content, which lets each getter apply its own default.
     */
    private Image getImage() {
        AdContent adContent = this.ad.getContent();
        return adContent == null ? null : adContent.getImage();
    }

    @Override
    public String getAdLink() {
        return this.ad.getAdLink();
    }

    @Override
    public int getImgHeight() {
        Image image = this.getImage();
        return image == null ? 0 : image.getHeight();
    }

    @Override
    public String getImgUrl() {
        Image image = this.getImage();
        return image == null ? null : image.getUrl();
    }

    @Override
    public int getImgWidth() {
        Image image = this.getImage();
        return image == null ? 0 : image.getWidth();
    }
}
