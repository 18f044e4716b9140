/*
 * Holds the address of the endpoint used to request ads.
 */
package cn.albevex.sdk.ad.constant;

public interface UrlConstant {
  String NORMAL_AD_URL = "https://ads-server.example/rtb/getAds";
}
