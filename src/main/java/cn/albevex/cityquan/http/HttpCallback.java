/*
 * Base callback for HTTP requests, typed by the Java class the server response is mapped to. It
 * keeps the application context and offers empty hooks (onFinish, onFailed) for subclasses to
 * override. It also has helpers that toast a server error message, toast a localized network error
 * chosen by a type code, and show a credit notice when a BaseBean response carries credit info
 * with status 1.
 */
package cn.albevex.cityquan.http;

import android.content.Context;

import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.util.CreditNotifier;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

import app.prefs.DebugPrefs;

/**
 * Http请求回调类
 * 
 * @param <T>
 *            服务器返回的java类型
 */
public class HttpCallback<T> {

	/** 上下文 */
	private Context context;
	
	public HttpCallback(Context context) {
		// Keeps the application context rather than the one passed in, so the callback does not
		// hold on to an Activity; it is later used for string lookups and the credit notifier.
		this.context = context.getApplicationContext();
	}

	/**
	 * 请求结束
	 */
	public void onFinish() {
	}

	/**
	 * 显示请求错误提示
	 * 
	 * @param url
	 *            请求接口
	 * @param errorMsg
	 *            错误信息
	 */
	protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
		// A null errorMsg shows nothing.
		if (errorMsg != null) {
			ToastUtil.showTextToast(errorMsg.getMsg());
		}
	}

	/**
	 * 显示网络错误提示
	 * 
	 * @param type
	 *            错误类型
	 * @param error
	 *            错误信息
	 */
	protected void showError(int type, String error) {
		StringBuilder sb = new StringBuilder();
		// Codes 2 to 5 map to specific messages; any other value, such as 0 or 1, falls through to
		// the unknown-error text.
		switch (type) {
		case 2:
			sb.append(context.getString(R.string.no_connection));
			break;
		case 3:
			sb.append(context.getString(R.string.request_time_out));
			break;
		case 4:
			sb.append(context.getString(R.string.network_error));
			break;
		case 5:
			sb.append(context.getString(R.string.server_error));
			break;
		default:
			sb.append(context.getString(R.string.unknown_error));
			break;
		}
		// With the debug preference on, the raw error is appended after a line break, e.g.
		// "<network error text>  \n<error>".
		if (DebugPrefs.getInstance(context).isShowNetworkError()) {
			sb.append("  \n").append(error);
		}
		ToastUtil.showTextToast(sb.toString());
	}

	/**
	 * 处理积分信息
	 * 
	 * @param url
	 *            请求接口
	 * @param t
	 *            服务器返回的java类型
	 */
	protected void handleCreditInfo(String url, T t) {
		// Only BaseBean responses can carry credit info; other types are ignored, and the notice
		// appears only when the info exists and its status is exactly 1.
		if (t != null && t instanceof BaseBean) {
			BaseBean bean = (BaseBean) t;
			if (bean.getCredit_info() != null
					&& bean.getCredit_info().getStatus() == 1) {
				CreditNotifier credit = new CreditNotifier(context);
				credit.showCreditNotice(bean.getCredit_info());
			}
		}
	}

	/**
	 * 请求失败回调（接口错误）
	 * 
	 * @param url
	 *            请求接口
	 * @param errorMsg
	 *            错误信息
	 */
	protected void onFailed(String url, Result.ErrorMsg errorMsg) {
	}
}
