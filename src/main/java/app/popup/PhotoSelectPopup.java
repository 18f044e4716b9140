/*
 * Presents a bottom sheet with camera, album and cancel buttons over a fading background, sliding
 * in on show() and out on every dismiss(). Camera and album clicks are forwarded to the hosting
 * activity through PhotoSelectListener, and each click then closes the sheet. dismiss() is
 * overridden to play the exit animations first and calls the real PopupWindow dismissal only after
 * the content's slide-out ends.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lorvotia.activity.R;

public class PhotoSelectPopup extends PopupWindow implements OnClickListener {
	private Activity activity;

	private View anchorView;
	private View backgroundView;
	private View contentView;

	public PhotoSelectPopup(Activity activity, View anchorView) {
		super(activity);
		this.activity = activity;
		this.anchorView = anchorView;

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popwin_photo_select, null);
		setContentView(contentView);
		initViews(contentView);
	}

	private void initViews(View contentView) {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		this.contentView = contentView.findViewById(R.id.ll_content);
		backgroundView = contentView.findViewById(R.id.iv_bg);

		Button bt1 = (Button) contentView.findViewById(R.id.bt_camera);
		Button bt2 = (Button) contentView.findViewById(R.id.bt_album);
		Button bt3 = (Button) contentView.findViewById(R.id.bt_cancle);
		bt1.setOnClickListener(this);
		bt2.setOnClickListener(this);
		bt3.setOnClickListener(this);

		backgroundView.setOnClickListener(this);

		// The empty drawable gives the window a background, which older platforms need before
		// PopupWindow handles back-key presses and outside touches.
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void dismiss() {
		// Any dismissal, including the one after a button click, goes through this exit animation
		// before the window is removed.
		Animation bottomOut1 = AnimationUtils.loadAnimation(activity,
				R.anim.push_up_out);
		contentView.startAnimation(bottomOut1);
		Animation bottomOut2 = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		backgroundView.startAnimation(bottomOut2);

		bottomOut1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting defers removal until the animation callback has returned. Calling
				// super.dismiss() bypasses this override, so the exit animation does not start
				// again.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						contentView.clearAnimation();
						backgroundView.clearAnimation();
						PhotoSelectPopup.super.dismiss();
					}
				});
			}
		});

	}

	public void show() {
		// Animations started before showAtLocation attaches the window begin on the first frame it
		// draws.
		Animation top = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
		contentView.startAnimation(top);
		Animation alpha = AnimationUtils
				.loadAnimation(activity, R.anim.fade_in);
		backgroundView.startAnimation(alpha);

		top.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contentView.clearAnimation();
				backgroundView.clearAnimation();
			}
		});
		
		// Gravity.BOTTOM with zero offsets pins the sheet to the bottom of the anchor's window.
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	// 监听预留接口给Activity用于回调
	public interface PhotoSelectListener {
		public void onCameraClick();

		public void onAlbumClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_camera: {
			// The activity is cast to the listener, so a host that does not implement
			// PhotoSelectListener throws ClassCastException here.
			PhotoSelectListener listener = (PhotoSelectListener) this.activity;
			if (listener != null) {
				listener.onCameraClick();
			}
			break;
		}
		case R.id.bt_album: {
			PhotoSelectListener listener = (PhotoSelectListener) this.activity;
			if (listener != null) {
				listener.onAlbumClick();
			}
			break;
		}
		// Cancel and the background view land here and only dismiss.
		default: {
			break;
		}
		}
		// Runs after every click, so the sheet closes once the choice has been forwarded.
		dismiss();
	}

}
