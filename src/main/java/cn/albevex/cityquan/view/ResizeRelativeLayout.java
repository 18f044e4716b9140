package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a screen with a text input: the window resizes it when the soft keyboard opens or
 * closes, and a height change larger than a quarter of the screen height is taken as the keyboard
 * being shown (shrink) or hidden (grow).
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public interface KeyBoardStateListener {
		void onKeyboardStateChanged(boolean shown);
	}

	private KeyBoardStateListener keyBoardStateListener;
	private boolean keyboardShown;

	public ResizeRelativeLayout(Context context) {
		super(context);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyBordStateListener(KeyBoardStateListener listener) {
		this.keyBoardStateListener = listener;
	}

	public boolean isKeyboardShown() {
		return keyboardShown;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and width changes (rotation) are not keyboard changes.
		if (oldh == 0 || w != oldw) {
			return;
		}
		int threshold = getResources().getDisplayMetrics().heightPixels / 4;
		boolean shown;
		if (oldh - h > threshold) {
			shown = true;
		} else if (h - oldh > threshold) {
			shown = false;
		} else {
			return;
		}
		if (shown != keyboardShown) {
			keyboardShown = shown;
			if (keyBoardStateListener != null) {
				keyBoardStateListener.onKeyboardStateChanged(shown);
			}
		}
	}
}
