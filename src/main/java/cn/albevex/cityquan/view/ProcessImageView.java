/*
 * Draws an image with a translucent veil over its top part and the progress percentage centred on
 * the view, both only while the stored progress is below 100. setProgress clamps the value into
 * 0..100 and redraws, and the default of 100 shows no veil until a lower value is set.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture being uploaded: the part not yet sent (from the top) is covered by a dark veil with the
 * percentage in its middle. 100 (or more) shows the plain picture.
 */
public class ProcessImageView extends ImageView {

    private final Paint veilPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 100;

    public ProcessImageView(Context context) {
        this(context, null);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProcessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        veilPaint.setColor(Color.parseColor("#99000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Percent sent, 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 100) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The veil covers the unsent share from the top: with height 200 and progress 30 it spans
        // 0 to 200 * 70 / 100 = 140 pixels, leaving the bottom 60 uncovered.
        canvas.drawRect(0, 0, width, height * (100 - progress) / 100f, veilPaint);
        // Ascent is negative, so subtracting the mean of ascent and descent from mid-height puts
        // the text's visual middle on the centre line rather than its baseline.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", width / 2f, baseline, textPaint);
    }
}
