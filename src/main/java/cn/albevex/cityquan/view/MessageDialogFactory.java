/*
 * Builds and shows a confirm/cancel message dialog from a fixed layout, sized to the screen width
 * minus 40dp. The listener given to the constructor is shared by every dialog this factory
 * creates, and it hears each button press only after that dialog has been dismissed.
 * showMessageDialogRes turns string resources into text and hands off to showMessageDialog, which
 * puts in default texts for a null title or null button labels and hides the cancel button when
 * istoast is true.
 */
package cn.albevex.cityquan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.AndroidUtils;

import com.lorvotia.activity.R;

public class MessageDialogFactory {

	private Context context;
	private LayoutInflater inflater;
	
	private MessageDialogListener toast;
	
	public MessageDialogFactory(Context context, MessageDialogListener toast) {
		this.context=context;
		this.toast=toast;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The result is the full display width minus a fixed 40dp margin; if dpToPx returns 120 on a
	 * 1080px screen, the dialog gets 960px.
	 */
	public int getDialogWidth(){
		int screenWidth=((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int padding=AndroidUtils.dpToPx(context, 40.0F);
		return screenWidth-padding;
	}
	/**
	 * 通过资源显示信息对话框
	 */
	public Dialog  showMessageDialogRes(int title, int message,boolean istoast) {
		// The strings are resolved through the application context, but the dialog itself is still
		// built with the context field.
		Context context = MyApplication.getContext();
		return showMessageDialog(context.getString(title), context.getString(message),null,null,istoast);
	}


	public Dialog showMessageDialog(String title, String message, String btn1, String btn2, boolean istoast) {
		final View dialogView = inflater.inflate(R.layout.message_dialog_default, null);
		Button submit = (Button) dialogView.findViewById(R.id.dilog_btn_1);
		Button cancel = (Button) dialogView.findViewById(R.id.dilog_btn_2);
		// In toast mode only the confirm button remains, so a click can reach onConfirm but never
		// onCancel.
		if (istoast) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setVisibility(View.VISIBLE);
		}
		TextView message_dilog = (TextView) dialogView.findViewById(R.id.message_dilog_txt);
		TextView title_dilog = (TextView) dialogView.findViewById(R.id.dialog_title_txt);
		submit.setText(btn1==null?"确定":btn1);
		cancel.setText(btn2==null?"取消":btn2);
		message_dilog.setText(message);
		title_dilog.setText(title==null?"温馨提示":title);
		// Dimming is set on the window after the Dialog exists: half-strength dim, switched on by
		// FLAG_DIM_BEHIND.
		final Dialog dialog = new Dialog(context, R.style.picdialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(dialogView);
		
		// The width is set once the content is attached; the height wraps the content.
		dialog.getWindow().setLayout(getDialogWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so the listener always sees it
				// closed.
				dialog.dismiss();
				toast.onConfirm();
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				toast.onCancel();
			}
		});
		dialog.show();
		return dialog;
	}

	public interface MessageDialogListener{

		/**
		 * 确定回调
		 */
		void onConfirm();

		/**
		 * 取消回调
		 */
		void onCancel();

	}
}
