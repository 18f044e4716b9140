/*
 * Draws a radio button as usual and, while the tip is on, a filled dot of 4dp radius whose centre
 * sits at the right edge of the top icon, or of the text when there is no top icon, assuming that
 * content is centred horizontally. setTipOn redraws only on a real change, and the dot's paint is
 * built on the first draw that needs it.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lorvotia.activity.R;

/**
 * A tab RadioButton that can show a red dot at the top right of its icon (or of its text when it
 * has no top icon).
 */
public class TipButton extends RadioButton {

    private boolean tipOn = false;
    private Paint dotPaint;
    private int dotRadius;

    public TipButton(Context context) {
        super(context);
        init();
    }

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The radius is kept in whole pixels by truncation: at density 2.75 it is 11.
        dotRadius = (int) (getResources().getDisplayMetrics().density * 4.0F);
    }

    private Paint getDotPaint() {
        if (dotPaint == null) {
            dotPaint = new Paint();
            dotPaint.setColor(getContext().getResources().getColor(R.color.tip_red));
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setAntiAlias(true);
        }
        return dotPaint;
    }

    public boolean isTipOn() {
        return tipOn;
    }

    public void setTipOn(boolean on) {
        if (tipOn == on) {
            return;
        }
        tipOn = on;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tipOn) {
            return;
        }
        // Index 1 of the compound drawables is the top one, as they come in the order left, top,
        // right, bottom.
        Drawable top = getCompoundDrawables()[1];
        float halfWidth;
        if (top != null) {
            halfWidth = top.getBounds().width() * 0.5F;
        } else {
            CharSequence text = getText();
            halfWidth = text == null ? 0 : getPaint().measureText(text.toString()) * 0.5F;
        }
        // Half the view width plus half the icon width: in a 100-pixel-wide button with a 48-pixel
        // icon, the dot's centre is at x = 74.
        float cx = getWidth() * 0.5F + halfWidth;
        float cy = getPaddingTop() + dotRadius;
        canvas.drawCircle(cx, cy, dotRadius, getDotPaint());
    }
}
