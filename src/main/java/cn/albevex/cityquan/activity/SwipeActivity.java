/*
 * Lets a page be dismissed by dragging it to the right. onPostCreate moves the window's content
 * view into a SwipeLayout and places a dimming mask beneath it. Touch handling decides when a
 * horizontal drag starts and moves the content with the finger. On release, the fling velocity
 * decides whether the page slides out or back. Sliding out ends in finish(), which picks a
 * transition by whether swiping is enabled, the page already slid out, or it was started as a new
 * task.
 */
package cn.albevex.cityquan.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lorvotia.activity.R;

public class SwipeActivity extends BaseActivity {

	private boolean flagNewTask = false;
	protected boolean swipeEnabled = true;
	private SwipeLayout swipeLayout;
	protected boolean swipeAnyWhere = true;
	protected int faceLayoutHeight = 0;
	private boolean swipeFinished = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeLayout = new SwipeLayout(this);
		int flag = getIntent().getFlags();
		// Pages started as a new task close by sliding out in finish() rather than with the window
		// animation.
		if ((flag & Intent.FLAG_ACTIVITY_NEW_TASK) > 0) {
			flagNewTask = true;
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate, so a layout set there is already the decor view's
		// first child.
		swipeLayout.attachToActivity(this);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	private class SwipeLayout extends FrameLayout {

		private View content;
		private float lastX, lastY;
		private boolean dragging = false;
		private Activity activity;
		private int screenWidth;
		private int edgeWidth;
		private VelocityTracker velocityTracker;
		private Drawable shadow;
		private int shadowWidth;
		private boolean edgeTouched = false;
		private ValueAnimator animator;
		private final int maxDuration = 300;
		private View mask;

		public SwipeLayout(Context context) {
			super(context);
		}

		public void attachToActivity(Activity activity) {
			this.activity = activity;
			this.screenWidth = getScreenWidth(activity);
			shadow = activity.getResources().getDrawable(R.drawable.left_shadow);
			float density = activity.getResources().getDisplayMetrics().density;
			// Example: at density 3 the edge zone is 60 px and shadowWidth is 15 px; shadowWidth
			// is also the rightward distance a move must exceed to start a drag.
			edgeWidth = (int) (20f * density);
			shadowWidth = (int) (density * 5f);
			setClickable(true);
			ViewGroup decor = (ViewGroup) (activity.getWindow().getDecorView());
			content = decor.getChildAt(0);
			content.setBackgroundColor(getResources().getColor(R.color.common_bg));
			ViewGroup.LayoutParams contentParams = content.getLayoutParams();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The content moves into this layout, then the mask and this layout are added to the
			// decor in that order. This puts the mask beneath the sliding content, so it shows as
			// the content moves away.
			decor.removeView(content);
			addView(content, params);
			mask = new View(activity);
			mask.setBackgroundColor(getResources().getColor(R.color.transparent_black2));
			decor.addView(mask, params);
			decor.addView(this, contentParams);
		}

		public void setContentX(float x) {
			content.setX((int) x);
			invalidate();
			// Mask alpha falls linearly: x 0 gives 1, half the screen width gives 0.5, full width
			// gives 0.
			mask.setAlpha(1 - (float) x / (float) screenWidth);
		}

		public float getContentX() {
			return content.getX();
		}

		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
			boolean ret = super.drawChild(canvas, child, drawingTime);
			int width = shadow.getIntrinsicWidth();
			// The shadow is drawn just left of the content's current x, so it follows the sliding
			// edge.
			int left = (int) getContentX() - width;
			shadow.setBounds(left, child.getTop(), left + width,
					child.getBottom());
			shadow.draw(canvas);
			return ret;
		}

		/**
		 * Closes the page or slides it back, depending on where the content
		 * would end up with the given fling velocity.
		 */
		private void settleByVelocity(float velocity) {
			// Projects where the content would be after 300 ms at this velocity. With width 1080,
			// x 300 and 1000 px/s give goal 600, past 540, so the page closes; at 500 px/s the
			// goal is 450 and it slides back. Zero velocity takes the second branch.
			float goal = getContentX() + velocity * maxDuration / 1000;
			if (velocity > 0) {
				if (getContentX() < screenWidth / 2 && goal < screenWidth / 2) {
					animateBack(false);
				} else {
					animateClose(true);
				}
			} else {
				if (getContentX() > screenWidth / 2 && goal > screenWidth / 2) {
					animateClose(false);
				} else {
					animateBack(true);
				}
			}
		}

		private void animateClose(boolean proportion) {
			cancelAnimation();
			final float initial = getContentX();
			animator = ValueAnimator.ofFloat(0, 1);
			final float range = screenWidth - initial;
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setContentX(initial + (float) animation.getAnimatedValue() * range);
				}
			});
			int duration = maxDuration;
			if (proportion) {
				// Example: x 540 of 1080 leaves half the distance, giving 150 ms; any result under
				// 100 ms is raised to 100.
				duration = (int) (maxDuration * (screenWidth - getContentX()) / screenWidth);
			}
			if (duration < 100)
				duration = 100;
			animator.setDuration(duration);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// swipeFinished makes the resulting finish() end without another transition;
					// the isFinishing check avoids a second finish.
					if (!activity.isFinishing()) {
						swipeFinished = true;
						activity.finish();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animator.start();
		}

		private void animateBack(boolean proportion) {
			cancelAnimation();
			final float initial = getContentX();
			animator = ValueAnimator.ofFloat(1f, 0f);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setContentX(initial * (float) animation.getAnimatedValue());
				}
			});
			int duration = maxDuration;
			if (proportion) {
				duration = (int) (maxDuration * getContentX() / screenWidth);
			}
			if (duration < 100)
				duration = 100;
			animator.setDuration(duration);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}

		public void cancelAnimation() {
			if (animator != null) {
				// Listeners are removed first because cancel also delivers onAnimationEnd, which
				// would otherwise finish the activity from a cancelled close.
				animator.removeAllListeners();
				animator.cancel();
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Once a drag has started, events are taken from child views.
			return dragging || super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Touches in the bottom faceLayoutHeight pixels never start a swipe.
			if (!swipeEnabled || ev.getY() + faceLayoutHeight > getHeight()) {
				return super.dispatchTouchEvent(ev);
			}
			if (dragging) {
				return super.dispatchTouchEvent(ev);
			}
			boolean dispatchEvent = true;
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = ev.getX();
					lastY = ev.getY();
					edgeTouched = false;
					dragging = false;
					if (swipeAnyWhere || lastX < edgeWidth) {
						edgeTouched = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (edgeTouched) {
						// Deltas are per event, since lastX and lastY update on every move. A move
						// starts a drag only if it goes more than shadowWidth right and more than
						// three times its vertical change. That starting move is consumed and not
						// passed to children.
						float x = ev.getX() - lastX;
						float y = ev.getY() - lastY;
						lastX = ev.getX();
						lastY = ev.getY();
						if (x > shadowWidth && x > Math.abs(y) * 3) {
							dragging = true;
							velocityTracker = VelocityTracker.obtain();
							dispatchEvent = false;
						}
					}
					break;
			}
			if (dispatchEvent) {
				return super.dispatchTouchEvent(ev);
			}
			return true;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (dragging) {
				velocityTracker.addMovement(ev);
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						lastX = ev.getX();
						break;
					case MotionEvent.ACTION_MOVE:
						float deltaX = ev.getX() - lastX;
						lastX = ev.getX();
						// Clamped at 0 so the page cannot be dragged left of where it rests.
						setContentX(Math.max(getContentX() + deltaX, 0));
						return super.onTouchEvent(ev);
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Velocity in pixels per second, capped at 20000.
						velocityTracker.computeCurrentVelocity(1000, 20000);
						dragging = false;
						settleByVelocity(velocityTracker.getXVelocity());
						velocityTracker.recycle();
						break;
				}
			}
			return super.onTouchEvent(ev);
		}

	}

	/**
	 * With swipe disabled, the page finishes with the fade-and-slide pair, and after a completed
	 * slide-out it finishes with no animation. A new-task page first slides out, and the end
	 * listener in animateClose calls finish again. Otherwise any running animation is cancelled
	 * before a normal finish.
	 */
	public void finish() {
		if (!swipeEnabled) {
			super.finish();
			overridePendingTransition(R.anim.fade_scale_none, R.anim.right_out);
		} else {
			if (swipeFinished) {
				super.finish();
				overridePendingTransition(0, 0);
			} else if (flagNewTask) {
				swipeLayout.animateClose(true);
			} else {
				swipeLayout.cancelAnimation();
				super.finish();
				overridePendingTransition(R.anim.fade_scale_none, R.anim.right_out);
			}
		}
	}

	@Override
	protected void overridePendingTransition() {
		overridePendingTransition(R.anim.right_in, R.anim.fade_scale_none);
	}


}
