/*
 * Draws the wrapped drawable shifted down by offsetY (up when negative), then restores the canvas;
 * it draws nothing while drawable is null.
 */
package cn.albevex.cityquan.tasks;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class OffsetBitmapDrawable extends BitmapDrawable {
    protected Drawable drawable;
    private int offsetY;

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, offsetY);
        if (drawable != null)
            drawable.draw(canvas);
        canvas.restore();
    }
}
