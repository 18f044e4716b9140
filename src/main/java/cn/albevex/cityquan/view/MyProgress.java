/*
 * Draws a looping three-dot loading animation. The first onDraw lays the dots out, once the view
 * has a size; each later onDraw moves every dot right, picks its speed and alpha from the zone it
 * is in, and stores the new x back. Each draw posts an invalidate 100 ms later, so the view keeps
 * redrawing itself for as long as it is drawn.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lorvotia.activity.R.styleable;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MyProgress extends View {
	private Paint paint;
	private List<Dot> dots = new ArrayList<>();
	/**
	 * Static, so all instances share it and each init reassigns it from the same dimension
	 * resource.
	 */
	private static int dotRadius;
	private Handler handler;
	private boolean dotsCreated;
	private int speed = 3;
	private int color;

	public MyProgress(Context context) {
		super(context);
		init(context);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, styleable.MyProgress);
		color = typedArray.getColor(0, getResources().getColor(R.color.common));
		typedArray.recycle();
		init(context);
	}

	private void init(Context context) {
		dotRadius = context.getResources().getDimensionPixelSize(R.dimen.myprogress);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		handler = new Handler();
	}

	/**
	 * Dots sit one diameter apart around the centre: with width 200 and r 10 they start at x 80,
	 * 100 and 120.
	 */
	private void createDots() {
		Dot dot = new Dot();
		dot.setX(getWidth() / 2 + dotRadius * 2 * -1);
		dot.setY(getHeight() / 2);
		Dot dot1 = new Dot();
		dot1.setX(getWidth() / 2 + dotRadius * 2 * 0);
		dot1.setY(getHeight() / 2);
		Dot dot2 = new Dot();
		dot2.setX(getWidth() / 2 + dotRadius * 2 * 1);
		dot2.setY(getHeight() / 2);
		dots.add(dot);
		dots.add(dot1);
		dots.add(dot2);
		dotsCreated = true;
	}

	private static class Dot {
		private int x;
		private int y;

		private int getX() {
			return x;
		}

		private void setX(int x) {
			this.x = x;
		}

		private void setY(int y) {
			this.y = y;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!dotsCreated) {
			createDots();
		}
		int width = getWidth();
		int height = getHeight();
		// Starting x of the first dot; the left zone and the wrap target are measured from it.
		int initX = getWidth() / 2 + dotRadius * 2 * -1;
		for (int i = 0; i < dots.size(); i++) {
			Dot dot = dots.get(i);
			int x = dot.getX();
			//移动之后在右侧超出，设回初始位置左侧
			if (x > width / 2 + (dotRadius * 3)) {
				// With width 200 and r 10, a dot past 130 jumps back to 50.
				x = initX - (dotRadius * 3);
			}
			// Right of centre + r a dot moves three times faster and fades with alpha = 255 -
			// 2x/5, never below 0. For example, x = 120 gives 207.
			if (x > width / 2 + dotRadius) {//右侧
				x += speed * 3;
				paint.setAlpha(Math.max(0, 255 - (2 * x / 5)));
				canvas.drawCircle(x, height / 2, dotRadius, paint);
			} else if (x < initX - dotRadius) {//左侧
				// Next dot, with the last wrapping to the first; a left-zone dot moves fast only
				// while its edge is clear of that dot's edge, so it catches up without
				// overlapping.
				Dot dot1 = dots.get((i + 1) % dots.size());
				if (x + dotRadius<dot1.getX()- dotRadius) {
					x += speed * 3;
					paint.setAlpha(Math.max(0, 255 - (2 * x / 5)));
					canvas.drawCircle(x, height / 2, dotRadius, paint);
				} else {
					paint.setAlpha(255);
					x += speed;
					canvas.drawCircle(x, height / 2, dotRadius, paint);
				}
			} else {//中间
				paint.setAlpha(255);
				x += speed;
				canvas.drawCircle(x, height / 2, dotRadius, paint);
			}
			dot.setX(x);
			dots.set(i, dot);
		}
		// A no-argument Handler is bound to the constructing thread's Looper, so invalidate runs
		// there.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		}, 100);
	}
}
