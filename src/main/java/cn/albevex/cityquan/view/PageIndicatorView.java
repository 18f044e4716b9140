/*
 * Draws one bitmap per page in a horizontal row near the centre, the focus bitmap for currentIndex
 * and the normal one for the rest. Both bitmaps are loaded once at construction; with pageCount at
 * its default 0 nothing is drawn.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvotia.activity.R;

public class PageIndicatorView extends View {
	private int currentIndex;
	private int pageCount;
	private Paint paint;
	private Bitmap normalBitmap = null;
	private Bitmap focusBitmap = null;

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageIndicatorView(Context context) {
		super(context);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setDither(false);
		// The casts throw ClassCastException if either resource is not a bitmap drawable.
		normalBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_indicator_normal)).getBitmap();
		focusBitmap = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_indicator_focus)).getBitmap();
	}

	private void drawIndicators(Canvas canvas) {
		int height,width,bottom;
		width =  getWidth();
		height = getHeight();
		bottom = normalBitmap.getHeight();
		// Bitmaps step 30 px: width 300 and 4 pages give x 115, 145, 175 and 205. The top sits a
		// quarter of the bitmap height above the middle.
		float x = width / 2.0F - 20* ((float)pageCount / 2)+5;
		float y = height / 2.0F - bottom / 4.0F;
		for (int i = 0; i < pageCount; i++) {
			if(i==currentIndex){
				canvas.drawBitmap(focusBitmap, x, y, paint);
			}else{
				canvas.drawBitmap(normalBitmap,  x,y, paint);
			}
			x = x + 30;
		}
	}
	public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIndicators(canvas);
	}
}
