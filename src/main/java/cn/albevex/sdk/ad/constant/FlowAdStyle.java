/*
 * Style values for flow ads, either single-picture or three-picture layouts.
 */
package cn.albevex.sdk.ad.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FlowAdStyle {
  String SINGLE = "single_pic";
  String THREE = "three_pic";
}
