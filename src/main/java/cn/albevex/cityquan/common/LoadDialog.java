/*
 * A loading dialog with an optional message. A message set before the dialog is created is stored
 * and applied in onCreate. show() draws a bordered, padded box; showLoading(false) clears that
 * border so only the content shows.
 */
package cn.albevex.cityquan.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.albevex.cityquan.util.AndroidUtils;

import com.lorvotia.activity.R;

public class LoadDialog extends Dialog {
	Context context;
	TextView msgView;
	View loadingView;

	String message;

	public LoadDialog(Context ctx) {
		super(ctx, R.style.load_dialog_style);
		context = ctx;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * An empty message keeps the previous one. The keyboard is hidden in every case, so the
	 * context must be an Activity or the cast throws.
	 */
	public void setMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			message = msg;
			if (msgView != null) {
				msgView.setText(msg);
			}
		}
		AndroidUtils.hideKeyboard((Activity) context);
	}

	public void showLoading(boolean hasBorder) {
		if (!hasBorder) {
			// super.show() runs onCreate on first display, so loadingView is only non-null after
			// this call.
			super.show();
			loadingView.setBackgroundResource(R.color.transparent);
			loadingView.setPadding(0, 0, 0, 0);
		} else {
			show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		msgView = findViewById(R.id.msg);
		loadingView = findViewById(R.id.loading);
		// Applies a message that was set before the views existed.
		if (message != null) {
			setMessage(message);
		}
	}

	@Override
	public void show() {
		super.show();
		loadingView.setBackgroundResource(R.drawable.dialog_border);
		loadingView.setPadding(30, 0, 30, 10);
	}
}
