/*
 * A TextView that paints a red badge after its text, either as a plain dot or as a pill holding a
 * short label such as a count. The setters store the tip state and call invalidate only when a
 * value changes, and onDraw measures both the badge and the view's own text to place the badge.
 * Badge sizes are static, so every instance shares the values taken from the first Context's
 * display density.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lorvotia.activity.R;

public class TipTextView extends TextView {

    public TipTextView(Context context) {
        super(context);
        init();
    }

    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Zero means the sizes are not yet computed; initSizes fills all three together.
     */
    private static int dotRadius = 0;
    private static int tipPadding = 0;
    private static int tipTextSize = 0;

    // Draws a circle, or a rounded pill when the tip is wider than it is tall.
    private static void drawDot(Canvas canvas, float left, float top,
            float width, float height, Paint paint) {
        // The circles' diameter is the full height, so for width 36 and height 32 the caps are
        // centred 16 px in from each end and the rectangle bridges them.
        float radius = height * 0.5F;
        float x = left + radius;
        float y = top + radius;
        canvas.drawCircle(x, y, radius, paint);
        if (width > height) {
            canvas.drawRect(x, top, left + (width - radius),
                    top + height, paint);
            canvas.drawCircle(left + (width - radius), y, radius, paint);
        }
    }

    private void init() {
        tipOn = false;
        withDot = true;
        textBounds = new Rect();
        tipText = "0";
        initSizes(getContext());
    }

    private static void initSizes(Context context) {
        // Runs once per process; later instances keep the first density even if their Context
        // differs.
        if (dotRadius == 0) {
            float density = context.getResources().getDisplayMetrics().density;
            // At density 2 this gives a 8 px radius, 8 px padding and 22 px label text.
            dotRadius = (int) (density * 4.0F);
            tipPadding = dotRadius;
            tipTextSize = (int) (density * 11.0F);
        }
    }

    private boolean isTipEmpty(String tipText) {
        // The null and empty checks use the argument, while the "0" check reads the field.
        return tipText == null || tipText.equals("") || this.tipText.equals("0");
    }

    private Paint dotPaint;
    private Rect textBounds;
    private String tipText;
    private boolean tipOn;
    private boolean withDot;
    private Paint textPaint;

    private Paint getDotPaint() {
        if (dotPaint == null) {
            dotPaint = new Paint();
            int color = getContext().getResources().getColor(R.color.tip_red);
            dotPaint.setColor(color);
            dotPaint.setStrokeJoin(Paint.Join.ROUND);
            dotPaint.setStrokeCap(Paint.Cap.ROUND);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setAntiAlias(true);
        }
        return dotPaint;
    }

    private Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(tipTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);
        }
        return textPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tipX;
        super.onDraw(canvas);
        // A dot shows whenever the tip is on; a label is skipped when it is null, empty or "0".
        if (!tipOn || (!withDot && isTipEmpty(tipText))) {
            return;
        }
        float tipWidth = dotRadius * 2;
        float tipHeight = dotRadius * 2;

        if (!withDot) {
            getTextPaint().getTextBounds(tipText, 0, tipText.length(), textBounds);
            tipWidth = textBounds.width() + tipPadding * 2;
            tipHeight = textBounds.height() + tipPadding * 2;
            // A narrow label never gets thinner than tall: bounds 10×16 with padding 8 give 26×32,
            // widened to 32×32, a circle.
            tipWidth = Math.max(tipWidth, tipHeight);
        }

        String originalText = getText().toString();
        getPaint().getTextBounds(originalText, 0, originalText.length(), textBounds);

        int originalWidth = this.textBounds.width();
        int originalHeight = this.textBounds.height();

        // Only exact CENTER or CENTER_HORIZONTAL match; combined gravity values take the
        // left-aligned branch.
        if (getGravity() == Gravity.CENTER || getGravity() == Gravity.CENTER_HORIZONTAL) {
            // With centred text this is the text's right edge: text 60 wide in a 200-wide view
            // gives 130.
            tipX = 0.5F * (originalWidth + getWidth());
        } else {
            tipX = originalWidth + getTotalPaddingLeft();
        }
        // Centres the badge vertically on the view's height, less the text's measured height.
        float tipY = (getHeight() - originalHeight - tipHeight) * 0.5F;

        if (withDot) {
            tipX += dotRadius;
        }

        drawDot(canvas, tipX, tipY, tipWidth, tipHeight, getDotPaint());

        if (!withDot) {
            float x = tipWidth * 0.5F;
            // Label is centred on the pill, with its baseline one padding above the pill's bottom.
            canvas.drawText(tipText, x + tipX, tipHeight + tipY - tipPadding, getTextPaint());
        }
    }

    public void setTipCount(int count) {
        // Counts above 99 collapse to "99+"; zero gives "0", which hides a label-style tip.
        if (count <= 99) {
            setTipText("" + count);
        } else {
            setTipText("99+");
        }
    }

    public void setTipOn(boolean on) {
        if (tipOn == on)
            return;
        tipOn = on;
        invalidate();
    }

    public void setTipText(String text) {
        // Equal text skips the redraw; null is always stored and redrawn.
        if ((text != null) && (text.equals(this.tipText)))
            return;
        tipText = text;
        invalidate();
    }

    public void setTipWithDot(boolean enabled) {
        if (withDot == enabled)
            return;
        withDot = enabled;
        invalidate();
    }
}
