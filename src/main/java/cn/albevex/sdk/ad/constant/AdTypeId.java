/*
 * String constants naming each ad type; the annotation carries no behaviour and only groups the
 * values.
 */
package cn.albevex.sdk.ad.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdTypeId {
  String BANNER = "banner";
  String SPLASH = "splash";
  String FLOW = "inforflow";
  String FLASH = "flash_pic";
  String FOCUS_PIC = "focus_pic";
  String IMAGE_TEXT = "image-text";
}
