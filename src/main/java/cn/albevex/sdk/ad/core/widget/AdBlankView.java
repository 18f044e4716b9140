/*
 * A plain View subclass with no drawing or measuring of its own.
 */
package cn.albevex.sdk.ad.core.widget;

import android.content.Context;
import android.view.View;

public class AdBlankView extends View {
  public AdBlankView(Context context) {
    super(context);
  }
}
