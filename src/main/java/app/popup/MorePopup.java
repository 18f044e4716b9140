/*
 * Shows a full-screen drop-down whose radio group slides in from above over a fading background,
 * and animates itself out before it closes. showBelow attaches the window and starts the entry
 * animations. A touch-down on the background or head view calls animateDismiss, which runs the
 * exit animations and dismisses only once the radio group's animation ends. The dismissing flag
 * keeps repeated touches from restarting that exit, and an optional arrow view is rotated when the
 * popup opens and closes.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lorvotia.activity.R;

public class MorePopup extends PopupWindow implements OnTouchListener {
	private Activity activity;
	private View rootGroup;
	private RadioGroup radioGroup;
	private View arrowView;
	private boolean dismissing;
	private View backgroundView;

	public MorePopup(Activity activity) {
		super(activity);
		this.activity = activity;

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.layout_postdetail_more, null);
		setContentView(contentView);
		initViews(contentView);
	}

	private void initViews(View contentView) {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Zero turns off the window's own transition, so only the view animations below are seen.
		setAnimationStyle(0);
		// A drawable with no bitmap draws nothing, but it gives the window a non-null background,
		// which older platforms need before PopupWindow reacts to back-key presses and outside
		// touches.
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
				(Bitmap) null));

		rootGroup = contentView.findViewById(R.id.root_group);
		radioGroup = (RadioGroup) contentView.findViewById(R.id.rgMore);
		backgroundView = contentView.findViewById(R.id.background_view);
		backgroundView.setOnTouchListener(this);
		contentView.findViewById(R.id.head_view).setOnTouchListener(this);

	}

	public void animateDismiss() {
		// Returns early while an exit is already running, so a second touch neither restarts the
		// animations nor queues a second dismiss.
		if (dismissing) {
			return;
		}
		dismissing = true;
		if (arrowView != null) {
			Animation rotate = AnimationUtils.loadAnimation(activity,
					R.anim.rotate2);
			arrowView.startAnimation(rotate);
		}
		Animation alpha = AnimationUtils
				.loadAnimation(activity, R.anim.fade_out);
		backgroundView.startAnimation(alpha);

		Animation top = AnimationUtils.loadAnimation(activity, R.anim.out_to_up);
		radioGroup.startAnimation(top);

		top.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the content at once, so it stays out of sight until the posted dismiss
				// removes the window.
				rootGroup.setVisibility(View.GONE);
				// Posting runs the reset and dismiss() after this animation callback has returned,
				// instead of removing the window from inside it.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismissing = false;
						dismiss();
					}
				});
			}
		});
	}

	public void setArrowView(View arrowView) {
		this.arrowView = arrowView;
	}

	public void setOnCheckedListener(OnCheckedChangeListener listener) {
		radioGroup.setOnCheckedChangeListener(listener);
	}

	public void showBelow(View parent) {
		// The negative y offset lifts the window by the header height from its usual place just
		// below the anchor.
		super.showAsDropDown(parent, 0,
				-activity.getResources()
						.getDimensionPixelSize(R.dimen.layout_head_height));
		// Clears the guard and undoes the GONE left by a previous exit, so the same popup can be
		// shown again.
		dismissing = false;
		rootGroup.setVisibility(View.VISIBLE);

		if (arrowView != null) {
			Animation rotate = AnimationUtils.loadAnimation(activity,
					R.anim.rotate1);
			arrowView.startAnimation(rotate);
		}
		Animation alpha = AnimationUtils
				.loadAnimation(activity, R.anim.fade_in);
		backgroundView.startAnimation(alpha);

		Animation top = AnimationUtils.loadAnimation(activity,
				R.anim.in_from_up);
		radioGroup.startAnimation(top);

		top.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				radioGroup.clearAnimation();
				backgroundView.clearAnimation();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch-down starts the exit. Returning true for every event keeps the whole
		// gesture on the touched view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			animateDismiss();
			return true;
		}
		return true;
	}

}
