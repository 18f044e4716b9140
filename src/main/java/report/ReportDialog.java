package report;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 举报确认框: 确定时回调 sureListener, 取消或关闭时回调 dismissListener
 */
public class ReportDialog {

	public interface ReportDialogListener {
		void dismissListener();

		void sureListener();
	}

	private final Context context;
	private final ReportDialogListener listener;

	public ReportDialog(Context context, ReportDialogListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void showDialog() {
		Dialog dialog = new AlertDialog.Builder(context).setTitle("举报").setMessage("确定要举报吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						listener.sureListener();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				listener.dismissListener();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
