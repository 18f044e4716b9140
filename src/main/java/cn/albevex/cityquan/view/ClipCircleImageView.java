/*
 * Shows its image cropped into a circle with a stroked ring around it. Every image setter turns
 * the incoming image into sourceBitmap, and setupShader, also run on size and border-width
 * changes, rebuilds a clamped BitmapShader, both paints, the two radii and a center-crop shader
 * matrix. onDraw then only fills one circle with the image paint and strokes another with the
 * border paint. Scale type is fixed at CENTER_CROP.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lorvotia.activity.R;
import cn.albevex.cityquan.http.view.HttpImageView;

public class ClipCircleImageView extends HttpImageView 
{
	private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
	private static final Bitmap.Config defaultBitmapConfig = Bitmap.Config.ARGB_8888;

	private int borderWidth = 0;
	private int borderColor = Color.BLACK;

	private final RectF imageRect = new RectF();
	private final RectF viewRect = new RectF();
	private final Matrix shaderMatrix = new Matrix();
	private final Paint imagePaint = new Paint();
	private final Paint borderPaint = new Paint();
	
	/**
	 * Radius of the image circle, half the smaller side of imageRect, while innerRadius is the
	 * radius of the border stroke's centre line. Example: a 100x100 view with borderWidth 4 gives
	 * outerRadius 46 and innerRadius 48, so the 4px stroke covers radii 46 to 50, just outside the
	 * image and reaching the view edge.
	 */
	private float outerRadius;
	private float innerRadius;

	private Bitmap sourceBitmap;
	private BitmapShader shader;
	private int bitmapWidth;
	private int bitmapHeight;

	/**
	 * Neither flag has a field initializer, so if setupShader runs during the superclass
	 * constructor, the pendingUpdate it sets is kept and the three-argument constructor rebuilds
	 * the shader once attributes are read.
	 */
	private boolean initialized;
	private boolean pendingUpdate;

	public ClipCircleImageView(Context context)
	{
		super(context);
		initialized = true;
		setupShader();
	}

	public ClipCircleImageView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipCircleImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The superclass setter is called directly because this class's setScaleType only
		// validates and never forwards.
		super.setScaleType(defaultScaleType);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		// index 1: border width, index 0: border color
		borderWidth      = a.getDimensionPixelSize(1, 0);
		borderColor      = a.getColor(0, Color.BLACK);
		a.recycle();
		
		initialized = true;
		if (pendingUpdate)
		{
			setupShader();
			pendingUpdate = false;
		}
	}

	@Override
	public int getBorderColor()
	{
		return borderColor;
	}


	/**
	 * Returns a BitmapDrawable's own bitmap unchanged. A ColorDrawable is rendered into a 1x1
	 * bitmap and any other drawable at its intrinsic size, at least 1x1. Returns null for a null drawable or on
	 * OutOfMemoryError, and then setupShader does nothing.
	 */
	private Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable == null)
		{
			return null;
		}
		else if (drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try
		{
			Bitmap bitmap;
			if (drawable instanceof ColorDrawable)
			{
				bitmap = Bitmap.createBitmap(1, 1, defaultBitmapConfig);
			} 
			else
			{
				bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), defaultBitmapConfig);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} 
		catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	@Override
	public ScaleType getScaleType()
	{
		return defaultScaleType;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.getDrawable() == null)
		{
			return;
		}
		
		// The center uses integer division of the view size, and the border is drawn second, on
		// top of the image circle's rim.
		canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, outerRadius, imagePaint);
		canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, innerRadius, borderPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		setupShader();
	}

	@Override
	public void setBorderColor(int borderColor)
	{
		if (borderColor == this.borderColor)
		{
			return;
		}

		this.borderColor = borderColor;
		// Only the paint color changes, so no rebuild is needed, unlike setBorderWidth, whose
		// value feeds the radii and imageRect.
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	@Override
	public void setBorderWidth(int borderWidth)
	{
		if (borderWidth == this.borderWidth)
		{
			return;
		}

		// set border width
		this.borderWidth = borderWidth;
		setupShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		super.setImageBitmap(bm);
		sourceBitmap = bm;
		setupShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		sourceBitmap = drawableToBitmap(drawable);
		setupShader();
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		sourceBitmap = drawableToBitmap(getDrawable());
		setupShader();
	}

	@Override
	public void setScaleType(ScaleType scaleType)
	{
		if (scaleType != defaultScaleType)
		{
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	private void setupShader()
	{
		if (!initialized)
		{
			pendingUpdate = true;
			return;
		}

		// Without a bitmap (none set, or drawableToBitmap returned null) the earlier shader,
		// paints and radii stay as they were.
		if (sourceBitmap == null)
		{
			return;
		}

		shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		
		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);
		
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(borderWidth);

		bitmapHeight = sourceBitmap.getHeight();
		bitmapWidth = sourceBitmap.getWidth();
		
		// getWidth and getHeight are 0 before layout, and onSizeChanged reruns this method once
		// the real size is known.
		viewRect.set(0, 0, this.getWidth(), this.getHeight());
		
		innerRadius = Math.min((viewRect.height() - borderWidth) / 2.0f, (viewRect.width() - borderWidth) / 2.0f);

		imageRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);
		
		outerRadius = Math.min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);
		
		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix()
	{
		
		float scale;
		float dx = 0;
		float dy = 0;

		shaderMatrix.set(null);

		// Compares aspect ratios by cross-multiplying. Example: a 200x100 bitmap into a 92x92
		// imageRect gives 18400 > 9200, so it is scaled by 92/100 = 0.92 to fill the height,
		// becoming 184 wide, and dx = (92 - 184) / 2 = -46 centres it horizontally. The else
		// branch does the same for height with dy.
		if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) 
		{
			scale = imageRect.height() / (float) bitmapHeight;
			dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
		} 
		else
		{
			scale = imageRect.width() / (float) bitmapWidth;
			dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Offsets get 0.5 added and are cast to int, then shifted by borderWidth so the bitmap is
		// placed relative to imageRect's corner rather than the view's.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		shader.setLocalMatrix(shaderMatrix);
	}
}
