package cn.albevex.cityquan.http;

import android.content.Context;

/**
 * GET 接口请求, 参数已签名拼在 url 中; 返回体与回调同 {@link JsonRequest}
 *
 * @param <T> 回调得到的java类型
 */
public class HttpRequest<T> extends JsonRequest<T> {

    public HttpRequest(Context context, String url, Class<?> clazz, HttpCallback<T> callback) {
        super(context, url, clazz, callback);
    }
}
