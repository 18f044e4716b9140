/*
 * Holds default handlers for a passport request outcome. Network errors and server failures become
 * toasts, while completion and success do nothing unless a subclass overrides them.
 */
package cn.albevex.cityquan.http.passport;

import android.content.Context;

import app.prefs.DebugPrefs;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

public class PassportCallback2<T> 
{
	private Context context;

	@Deprecated
	public PassportCallback2(Context context)
	{
		// Only the application context is kept, not the one passed in.
		this.context = context.getApplicationContext();
	}

	public void onError(int netErrorId, String volleyError)
	{
		String toastText;
		// Error ids 2 to 5 map to specific messages, and any other id shows the unknown-error
		// text.
		switch (netErrorId) {
		case 2:
			toastText = context
					.getString(R.string.no_connection);
			break;

		case 3:
			toastText = context.getString(R.string.request_time_out);
			break;

		case 4:
			toastText = context.getString(R.string.network_error);
			break;

		case 5:
			toastText = context.getString(R.string.server_error);
			break;
		default:
			toastText = context.getString(R.string.unknown_error);
		}
		// When the debug preference for network errors is on, the raw error text is appended on a
		// new line.
		ToastUtil.showTextToast(toastText
				+ (DebugPrefs.getInstance(context).isShowNetworkError() ? ("  \n" + volleyError) : ""));
	}

	public void onComplete()
	{

	}

	public  void onSuccess(String url, T t)
	{

	}

	public void onFailure(String url, Result.ErrorMsg msg)
	{
		if (msg != null)
		{
			// Errno -1001 shows no toast, and neither does a null message.
			if (msg.getErrno() == -1001) return;
			ToastUtil.showTextToast(msg.getMsg());
		}
	}
}
