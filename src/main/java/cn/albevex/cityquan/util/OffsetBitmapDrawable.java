/*
 * Draws wrappedDrawable shifted vertically by offsetY in place of its own bitmap; save and restore
 * keep the translation from affecting later drawing on the same canvas.
 */
package cn.albevex.cityquan.util;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * @ClassName: OffsetBitmapDrawable
 * @Description: 有偏移的 Drawable类
 */
public class OffsetBitmapDrawable extends BitmapDrawable {
    private int offsetY;
    public Drawable wrappedDrawable;

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, offsetY);
        if (wrappedDrawable != null) {
            wrappedDrawable.draw(canvas);
        }
        canvas.restore();
    }
}
