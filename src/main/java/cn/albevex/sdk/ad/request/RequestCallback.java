package cn.albevex.sdk.ad.request;

/**
 * BaseRequest invokes these on the main thread, and never when no callback is given.
 */
public interface RequestCallback<T> {
	/**
	 * 请求成功
	 * @param t 请求返回的数据
	 */
	void onSuccess(T t);

	/**
	 * 错误回调
	 * @param errCode 错误码
	 * @param msg 错误描述
	 */
	void onError(String errCode, String msg);
}
