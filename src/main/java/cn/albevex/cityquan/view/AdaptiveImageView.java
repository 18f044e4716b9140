/*
 * ImageView that can force an aspect ratio. After the normal measure pass it recomputes one side
 * from the other using the ratio given to setTypeAndRatio, which also requests a new layout.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 比例自适应imageview
 */

public class AdaptiveImageView extends ImageView {

    private int ratioWidth;
    private int ratioHeight;
    private Type ratioType;

    public AdaptiveImageView(Context context) {
        this(context, null);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If either ratio part is zero or negative, as it is by default, the normal measurement is
        // kept. Example: WIDTH with 16:9 and a measured width of 320 gives a height of 320*9/16 =
        // 180, with integer division rounding down.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            switch (ratioType) {
                case WIDTH:
                    height = width * ratioHeight / ratioWidth;
                    break;
                case HEIGHT:
                    width = height * ratioWidth / ratioHeight;
                    break;
            }
            setMeasuredDimension(width, height);
        }
    }

    public void setTypeAndRatio(Type type, int ratioWidth, int ratioHeight) {
        this.ratioType = type;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    public enum Type {
        WIDTH,
        HEIGHT
    }
}
