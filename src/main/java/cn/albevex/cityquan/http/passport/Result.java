package cn.albevex.cityquan.http.passport;

/**
 * The passport's parsed reply: the same envelope as the app's API (status, data or list, errmsg).
 *
 * @param <T> data 的java类型
 */
public class Result<T> extends cn.albevex.cityquan.http.Result<T> {
}
