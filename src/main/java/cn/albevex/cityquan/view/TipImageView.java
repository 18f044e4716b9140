package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvotia.activity.R;

/**
 * ImageView with a red dot at its top-right corner while the tip is on (unread messages).
 */
public class TipImageView extends ImageView {
    private boolean tipOn;
    private Paint dotPaint;

    public TipImageView(Context context) {
        super(context);
    }

    public TipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTipOn(boolean on) {
        if (tipOn == on) {
            return;
        }
        tipOn = on;
        invalidate();
    }

    public boolean isTipOn() {
        return tipOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!tipOn) {
            return;
        }
        if (dotPaint == null) {
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(getResources().getColor(R.color.tip_red));
        }
        float radius = 4 * getResources().getDisplayMetrics().density;
        // Inside the padding, so the dot sits on the corner of the icon.
        float x = getWidth() - getPaddingRight() - radius;
        float y = getPaddingTop() + radius;
        canvas.drawCircle(x, y, radius, dotPaint);
    }
}
