/*
 * Draws a crop-frame overlay: a translucent dark fill (alpha 0xaa) everywhere except a centred
 * square whose side equals the view width, plus white lines outlining that square 5 pixels in from
 * the left and right edges. Example: a 1080x1920 view keeps the square between y = (1920 - 1080) /
 * 2 = 420 and (1920 + 1080) / 2 = 1500. Bands cover y 0-420 and 1500-1920, with 5-pixel strips at
 * x 0-5 and 1075-1080 between them.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClipView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		System.out.println("canvase width: =====" + width);
		System.out.println("canvase height: =====" + height);

		Paint p = new Paint();
		p.setColor(0xaa000000);

		int left = 0;
		int top = 0;
		int right = width;
		int bottom = (height - width) / 2;
		// The four rectangles do not overlap, so the translucent color is applied once wherever it
		// falls.
		canvas.drawRect(left, top, right, bottom, p);
		
		left = 0;
		top = (height - width) / 2;
		right = 5;
		bottom = (height + width) / 2;
		canvas.drawRect(left, top, right, bottom, p);
		
		left = width - 5;
		top = (height - width) / 2;
		right = width;
		bottom = (height + width) / 2;
		canvas.drawRect(left, top, right, bottom, p);
		
		left = 0;
		top = (height + width) / 2;
		right = width;
		bottom = height;
		canvas.drawRect(left, top, right, bottom, p);

		Paint p1 = new Paint();
		p1.setColor(Color.WHITE);
		int left1 = 5;
		int top1 = (height - width) / 2;
		int right1 = width - 5;
		int bottom1 = (height - width) / 2;
		canvas.drawLine(left1, top1, right1, bottom1, p1);
		
		left1 = 5;
		top1 = (height - width) / 2;
		right1 = 5;
		bottom1 = (height + width) / 2;
		canvas.drawLine(left1, top1, right1, bottom1, p1);

		left1 = 5;
		top1 = (height + width) / 2;
		right1 = width - 5;
		bottom1 = (height + width) / 2;
		canvas.drawLine(left1, top1, right1, bottom1, p1);

		left1 = width - 5;
		top1 = (height - width) / 2;
		right1 = width - 5;
		bottom1 = (height + width) / 2;
		canvas.drawLine(left1, top1, right1, bottom1, p1);
		
	}

}
