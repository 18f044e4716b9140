/*
 * Shows a translucent full-screen dialog whose background is a bitmap decoded from a raw resource.
 * The dialog is cancelable, and the background view id is passed to bindCancelView. If the layout
 * has no such view, nothing is decoded, but the cancel setup still runs.
 */
package cn.albevex.cityquan.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;

import app.filelog.IoUtils;
import cn.albevex.cityquan.view.dialog.BaseDialog;

import com.lorvotia.activity.R;

public class GuideDialog extends BaseDialog {

	private Context	context;

	public GuideDialog(Context context, int drawableId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		loadBackground(drawableId);
	}

	private void loadBackground(int drawableId) {
		setContentView(R.layout.dialog_popup_guide);
		View mainView = findViewById(R.id.v_guide_bg);
		if (mainView != null) {
			// RGB_565 drops alpha and uses two bytes per pixel, which halves memory for a
			// full-screen image compared with ARGB_8888.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream is = context.getResources().openRawResource(drawableId);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is, null, options);
			} finally {
				IoUtils.close(is);
			}
			mainView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
		setCancelable(true);
		bindCancelView(true, R.id.v_guide_bg);
	}

}
