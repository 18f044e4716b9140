/*
 * EmojiconTextView subclass that records the values last passed to setLineSpacing and the bottom
 * padding read at construction. Its padding and text-size overrides defer straight to the parent.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.rockerhieu.emojicon.EmojiconTextView;

public class BaseTextView extends EmojiconTextView {
   private float lineSpacingMultiplier = 1f;
   private float lineSpacingExtra = 0f;
   private int basePaddingBottom = 0;
   /**
    * Called at the end of every constructor, after super has applied the attributes and style, so
    * it records the bottom padding they produced.
    */
   private void capturePaddingBottom() {
      basePaddingBottom = super.getPaddingBottom();
   }
   @Override
   public int getPaddingBottom() {
      return super.getPaddingBottom();
   }
   @Override
   public void setPadding(int left, int top, int right, int bottom) {
      super.setPadding(left, top, right, bottom);
   }
   @Override
   public void setLineSpacing(float add, float mult) {
      super.setLineSpacing(add, mult);
      lineSpacingExtra = add;
      lineSpacingMultiplier = mult;
   }
   @Override
   public void setTextSize(float size) {
      super.setTextSize(size);
   }

   public BaseTextView(Context context) {
      super(context);
      capturePaddingBottom();
   }

   public BaseTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
      capturePaddingBottom();
   }

   public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      capturePaddingBottom();
   }
}
