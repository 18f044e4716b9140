/*
 * Inline image span that loads a drawable resource lazily and scales it to a fixed height while
 * keeping its aspect ratio. It centers the image vertically within a box 1.2 times the given base
 * height. getDrawable computes the bounds once and keeps the drawable in a field. draw fetches it
 * through a weak-reference cache and shifts the canvas to the line top, and to x minus a 5dp
 * padding that the bounds add back.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import cn.albevex.cityquan.util.AndroidUtils;

import java.lang.ref.WeakReference;

public class VerticalImageSpan extends DynamicDrawableSpan {
	private final Context context;
	private final int drawableRes;
	private final int baseHeight;
	private final int height;
	private Drawable drawable;
	private WeakReference<Drawable> cachedDrawable;
	private int drawWidth;
	private int drawHeight;
	private int topOffset;
	private int leftPadding;

	public VerticalImageSpan(Context context, int drawableRes, int drawHeight,
			float baseHeight) {
		super(ALIGN_BASELINE);
		this.context = context;
		this.drawableRes = drawableRes;
		this.height = drawHeight;
		this.drawHeight = height;
		this.drawWidth = drawHeight;
		// Example: a base height of 20 gives a box of 24.
		this.baseHeight = (int) (1.2F * baseHeight);
		this.leftPadding = AndroidUtils.dpToPx(context, 5.0F);
	}

	private Drawable getCachedDrawable() {
		if (cachedDrawable == null || cachedDrawable.get() == null) {
			cachedDrawable = new WeakReference<Drawable>(getDrawable());
		}
		return cachedDrawable.get();
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		canvas.save();

		Drawable draw = getCachedDrawable();

		if (draw != null) {
			int transY = top;
			int transX = (int) (x - leftPadding);

			canvas.translate(transX, transY);
			draw.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			drawable = context.getResources().getDrawable(drawableRes);
			if (drawable != null) {
				drawHeight = height;
				// The width follows the intrinsic aspect ratio: height 40 with a 60x30 intrinsic
				// size gives 40*60/30 = 80.
				drawWidth = drawHeight * drawable.getIntrinsicWidth()
						/ drawable.getIntrinsicHeight();
				// With height 20 and a box of 30 the offset is 5; a drawable taller than the box
				// is clamped to offset 0 and starts at the top.
				topOffset = Math.max(0, (baseHeight - drawHeight) / 2);
				drawable.setBounds(leftPadding, topOffset, leftPadding + drawWidth, drawHeight + topOffset);
			}
		}
		return drawable;
	}
}
