/*
 * A web view that records in scrolledSinceFing whether the page scrolled while touching or
 * scrollPending was set. The Handler and Runnable are built lazily on first request and then
 * reused; the Runnable clears scrollPending and calls getScrollCallback.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ObservableWebView extends KitkatCompatWebview {
	private boolean touching;
	private boolean scrollPending;
	private Handler fingHandler;
	private boolean scrolledSinceFing;
	private Runnable fingRunnable;

	/**
	 * Created on first call, so the Handler binds to the Looper of the thread that first asks for
	 * it.
	 */
	private Handler getmFingHandler() {
		if (fingHandler == null) {
			fingHandler = new Handler();
		}
		return fingHandler;
	}

	private Runnable getmFingRunnable() {
		if (fingRunnable == null) {
			fingRunnable = new Runnable() {

				@Override
				public void run() {
					scrollPending = false;
					getScrollCallback();
				}

			};
		}
		return fingRunnable;
	}

	public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touching = false;
		scrollPending = false;
		scrolledSinceFing = false;
	}

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touching = false;
		scrollPending = false;
		scrolledSinceFing = false;
	}

	public ObservableWebView(Context context) {
		super(context);
		touching = false;
		scrollPending = false;
		scrolledSinceFing = false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scrolls with neither flag set leave scrolledSinceFing as it was; the constructors are
		// where it is set to false.
		if (touching || scrollPending) {
			scrolledSinceFing = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	private ScrollChangedCallback getScrollCallback() {
		return null;
	}

	public void setOnScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
	}

	public interface ScrollChangedCallback {
	}
}
