/*
 * Exposes the fields of an ad entity's content for callers that draw the image-text ad themselves.
 * Each getter reads the content afresh and tolerates missing data. Strings come back null and
 * image sizes come back 0 when the content or its image is absent.
 */
package cn.albevex.sdk.ad.imagetext;

import cn.albevex.sdk.ad.base.NativeAdBase;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.interfaces.imagetext.ImageTextNativeAd;

public final class ImageTextNativeAdImpl extends NativeAdBase<ImageTextNativeAd> implements ImageTextNativeAd {
  private AdEntity adEntity;

  public ImageTextNativeAdImpl(AdEntity adEntity) {
    super(adEntity);
    this.adEntity = adEntity;
  }

  private AdContent getContent() {
    return adEntity.getContent();
  }

  @Override
  public String getAdLink() {
    AdContent content = getContent();
    // The link is taken from the content here, not from the entity's own ad link.
    return content == null ? null : content.getLink();
  }

  @Override
  public String getBrandImg() {
    AdContent content = getContent();
    return content == null ? null : content.getBrandImg();
  }

  @Override
  public String getBrandName() {
    AdContent content = getContent();
    return content == null ? null : content.getBrandName();
  }

  @Override
  public int getImgHeight() {
    // A result of 0 here means no image data rather than a zero-sized image; getImgWidth behaves
    // the same way.
    AdContent content = getContent();
    Image img = content == null ? null : content.getImage();
    return img == null ? 0 : img.getHeight();
  }

  @Override
  public String getImgUrl() {
    AdContent content = getContent();
    Image img = content == null ? null : content.getImage();
    return img == null ? null : img.getUrl();
  }

  @Override
  public int getImgWidth() {
    AdContent content = getContent();
    Image img = content == null ? null : content.getImage();
    return img == null ? 0 : img.getWidth();
  }

  @Override
  public String getSubtitle() {
    AdContent content = getContent();
    return content == null ? null : content.getSubtitle();
  }

  @Override
  public String getTitle() {
    AdContent content = getContent();
    return content == null ? null : content.getTitle();
  }
}
