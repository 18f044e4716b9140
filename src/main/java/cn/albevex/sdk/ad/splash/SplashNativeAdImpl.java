/*
 * Exposes a splash ad's link and image for callers that draw it themselves. The image URL is null
 * and the sizes are 0 when the content or its image is missing. The link is taken from the entity
 * itself rather than from its content.
 */
package cn.albevex.sdk.ad.splash;

import cn.albevex.sdk.ad.base.NativeAdBase;
import cn.albevex.sdk.ad.bean.AdContent;
import cn.albevex.sdk.ad.bean.AdEntity;
import cn.albevex.sdk.ad.bean.Image;
import cn.albevex.sdk.ad.interfaces.splash.SplashNativeAd;

public final class SplashNativeAdImpl extends NativeAdBase<SplashNativeAd> implements SplashNativeAd {

  private AdEntity adEntity;

  public SplashNativeAdImpl(AdEntity adEntity) {
    super(adEntity);
    this.adEntity = adEntity;
  }

  /**
   * Shared null-safe lookup used by all three image getters.
   */
  private Image getImage() {
    AdContent content = adEntity.getContent();
    return content == null ? null : content.getImage();
  }

  @Override
  public String getAdLink() {
    return adEntity.getAdLink();
  }

  @Override
  public int getImgHeight() {
    Image image = getImage();
    return image == null ? 0 : image.getHeight();
  }

  @Override
  public String getImgUrl() {
    Image image = getImage();
    return image == null ? null : image.getUrl();
  }

  @Override
  public int getImgWidth() {
    Image image = getImage();
    return image == null ? 0 : image.getWidth();
  }
}
