package cn.albevex.cityquan.http.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * ImageView that shows a remote image through Volley's ImageLoader (like Volley's
 * NetworkImageView): the load starts once the view has a size, a new URL cancels the old load,
 * and the default image shows until the bitmap arrives or when it fails. It can round its corners
 * and draw a border.
 */
public class HttpImageView extends ImageView {

    /** Told how a load ended; the argument is the time it took, in milliseconds. */
    public interface ImageLoadListener {
        void onLoadSuccess(long costMillis);

        void onLoadFailed(long costMillis);
    }

    private String url;
    private int defaultImageId;
    private ImageLoader imageLoader;
    private ImageLoader.ImageContainer imageContainer;
    /** Largest decoded width given by the caller; 0 decodes for the view's own size. */
    private int maxImageSize;
    private boolean reloadRequested;
    private ImageLoadListener imageLoadListener;

    private int cornerRadius;
    private int borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private Paint borderPaint;
    private final Path clipPath = new Path();
    private final RectF drawRect = new RectF();

    public HttpImageView(Context context) {
        super(context);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, 0, false);
    }

    /** Loads the image decoded at most maxImageSize pixels wide, whatever the view's size. */
    public void setImageUrl(String url, ImageLoader imageLoader, int maxImageSize) {
        setImageUrl(url, imageLoader, maxImageSize, false);
    }

    /** With reload true, the image is asked for again even when the same URL is shown. */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean reload) {
        setImageUrl(url, imageLoader, 0, reload);
    }

    private void setImageUrl(String url, ImageLoader imageLoader, int maxImageSize, boolean reload) {
        this.url = url;
        this.imageLoader = imageLoader;
        this.maxImageSize = maxImageSize;
        this.reloadRequested = reload;
        loadImageIfNecessary(false);
    }

    /** Image shown while loading, for an empty URL and after a failed load. */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageId = defaultImage;
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        imageLoadListener = listener;
    }

    /** Rounds the corners of the image (and border) by radius pixels. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    private void showDefaultImage() {
        if (defaultImageId != 0) {
            setImageResource(defaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            wrapWidth = lp.width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = lp.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Without a size the load waits for the layout, unless the view wraps its image.
        boolean fullyWrapContent = wrapWidth && wrapHeight;
        if (width == 0 && height == 0 && !fullyWrapContent && maxImageSize == 0) {
            return;
        }
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showDefaultImage();
            return;
        }
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(url) && !reloadRequested) {
                return;
            }
            imageContainer.cancelRequest();
            showDefaultImage();
        }
        reloadRequested = false;

        int maxWidth;
        int maxHeight;
        if (maxImageSize > 0) {
            maxWidth = maxImageSize;
            maxHeight = 0;
        } else {
            maxWidth = wrapWidth ? 0 : width;
            maxHeight = wrapHeight ? 0 : height;
        }
        final long startTime = SystemClock.elapsedRealtime();
        final ImageLoadListener listener = imageLoadListener;
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showDefaultImage();
                if (listener != null) {
                    listener.onLoadFailed(SystemClock.elapsedRealtime() - startTime);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // A cache hit during layout is set after the layout pass, not inside it.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (listener != null) {
                        listener.onLoadSuccess(SystemClock.elapsedRealtime() - startTime);
                    }
                } else if (!isImmediate || defaultImageId != 0) {
                    showDefaultImage();
                }
            }
        }, maxWidth, maxHeight, getScaleType());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // The next attach starts the load again.
            imageContainer.cancelRequest();
            setImageBitmap(null);
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius <= 0 && borderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        float half = borderWidth / 2f;
        drawRect.set(half, half, getWidth() - half, getHeight() - half);
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius,
                    Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0 && Color.alpha(borderColor) != 0) {
            if (borderPaint == null) {
                borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
            }
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            float radius = Math.max(0, cornerRadius - half);
            canvas.drawRoundRect(drawRect, radius, radius, borderPaint);
        }
    }
}
