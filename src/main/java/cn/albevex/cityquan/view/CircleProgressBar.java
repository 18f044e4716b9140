/*
 * Draws a circular progress indicator with a percent label. onDraw paints a thin full ring, then a
 * thicker arc swept in proportion to progress/maxProgress from the top, then the integer percent
 * inside. Colours come from the styleable attributes, with fixed fallbacks. setProgress redraws
 * only at step boundaries, setProgressDone posts a redraw, and setProgressNotInUiThread adds to
 * the current value.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvotia.activity.R;

public class CircleProgressBar extends View {
    private ColorStateList backColor;
    private ColorStateList progressColor;
    private ColorStateList textColor;
    private int maxProgress = 100;// 设置最大进度
    private int progress = 0;// 设置进度
    private int strokeWidth = 7; // 圆形的画笔宽度
    /**
     * Percent step for setProgress: it redraws only when the integer percentage is a multiple of
     * this value.
     */
    private int progressStep = 10;
    private int bgColor = 0xFFFFFFFF;
    RectF arcRect = new RectF();

    Paint paint = new Paint();

    public CircleProgressBar(Context context) {
        super(context);

    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Insets the arc bounds by half the stroke width plus a 5 px margin so the thick arc sits
     * inside the thin ring. For example, width 100 with stroke 7 gives left 3+5 = 8 and right
     * 100-3-5 = 92.
     */
    private RectF computeArcRect(RectF dst, int width, int height) {
        int margin = 5;
        dst.left = strokeWidth / 2 + margin;
        dst.top = strokeWidth / 2 + margin;
        dst.right = width - strokeWidth / 2 - margin;
        dst.bottom = height - strokeWidth / 2 - margin;
        return dst;
    }


    private void setAttributes(AttributeSet attributes) {
        // Colours are read by position: index 0 feeds progressColor, 1 backColor and 2 textColor.
        // The finally block recycles the TypedArray even if a read throws.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributes, R.styleable
                .CircleProgressBar);
        try {
            progressColor = typedArray.getColorStateList(0);
            backColor = typedArray.getColorStateList(1);
            textColor = typedArray.getColorStateList(2);
        } finally {
            typedArray.recycle();
        }
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgressStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();

        // A non-square view is drawn in a square of the shorter side anchored at the top-left, not
        // centred.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        // 设置画笔相关属性
        paint.setAntiAlias(true);

        // progressColor paints the full background ring, and backColor paints the progress arc
        // drawn after it.
        paint.setColor(progressColor != null ? progressColor.getDefaultColor() : Color.parseColor("#ffffff"));//设置圆环的颜色
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(3); // 设置圆环的宽度
        paint.setStyle(Paint.Style.STROKE);  // 设置空心

        // 用于定义的圆弧的形状和大小的界限
        arcRect.left = strokeWidth / 2; // 左上角x
        arcRect.top = strokeWidth / 2; // 左上角y
        arcRect.right = width - strokeWidth / 2; // 右下角x
        arcRect.bottom = height - strokeWidth / 2; // 右下角y

        canvas.drawArc(arcRect, -90, 360, false, paint);  // 绘制完整圆圈，即进度条背景


        paint.setColor(backColor != null ? backColor.getDefaultColor() : Color.parseColor("#d7d7d7"));
        arcRect = computeArcRect(arcRect, width, height);
        paint.setStrokeWidth(strokeWidth); // 设置圆环的宽度

        // The sweep is progress/maxProgress of 360 degrees, starting at -90 (the top) and running
        // clockwise. For example, 25 of 100 sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, ((float) progress / (float) maxProgress) * 360, false, paint);  // 根据进度画圆弧

        paint.setStrokeWidth(1);
        String percent = (progress * 100 / maxProgress) + "%";
        // Text size is a quarter of the side, and the baseline sits half a text size below the
        // centre. For example, side 200 gives size 50 and baseline y 125.
        int textSize = height / 4;
        paint.setTextSize(textSize);
        int textWidth = (int) paint.measureText(percent, 0, percent.length());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor != null ? textColor.getDefaultColor() : Color.parseColor("#d7d7d7"));
        canvas.drawText(percent, width / 2 - textWidth / 2, height / 2 + textSize / 2, paint);
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // 仅在百分比为步长整数倍时重绘
        if (((progress * 100) / maxProgress) % progressStep == 0) {
            // Example: with maxProgress 100 it redraws at 0, 10, 20 and so on, while progress 15
            // stores the value but keeps the old picture until a later step.
            invalidate();
        }
    }

    public void setProgressDone(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        // Adds to progress instead of replacing it, and posts the redraw so it can be called off
        // the UI thread. A total of zero skips the redraw.
        this.progress += progress;
        if (this.progress != 0) postInvalidate();
    }

    public void setProgressStrokeWidth(int width) {
        this.strokeWidth = width;
    }
}
