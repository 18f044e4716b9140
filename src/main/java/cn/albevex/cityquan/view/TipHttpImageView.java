/*
 * Draws the remote image through HttpImageView and then, while the tip is on, a filled dot at the
 * top-right of the padded content area. setTipOn triggers a redraw only when the state changes.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

/**
 * Remote image (an avatar) with a red dot at its top-right corner while the tip is on.
 */
public class TipHttpImageView extends HttpImageView {
    private boolean tipOn;
    private Paint dotPaint;

    public TipHttpImageView(Context context) {
        super(context);
    }

    public TipHttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipHttpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        if (dotPaint == null) {
            dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setColor(getResources().getColor(R.color.tip_red));
        }
        // The radius is 4dp, and the centre is inset by one radius from the right and top padding
        // so the whole dot stays inside the content box; at density 3 it is drawn 12 pixels in
        // from each edge.
        float radius = 4 * getResources().getDisplayMetrics().density;
        float x = getWidth() - getPaddingRight() - radius;
        float y = getPaddingTop() + radius;
        canvas.drawCircle(x, y, radius, dotPaint);
    }
}
