/*
 * Callback for the passport register and login flow that records the request URL and the expected
 * bean class. It passes errors and successes on to PassportCallback2, except failures with errno
 * 1022016, which are dropped.
 */
package cn.albevex.cityquan.http.passport;

import android.content.Context;

/**
 * 注册登录验证流程 所需HttpCallback
 *
 */

public class PassportCallback<T> extends PassportCallback2<T> {

    private String url;
    private Class beanClass;

    public PassportCallback(Context context, Class beanClass) {
        // The two-argument form leaves url null.
        this(context, null, beanClass);
    }

    @Override
    public void onError(int type, String error) {
        super.onError(type, error);
    }

    @Override
    public void onFailure(String url, Result.ErrorMsg errorMsg) {
        // For errno 1022016 nothing runs, not even the parent's failure handling; a null errorMsg
        // still goes to the parent.
        if (errorMsg != null && errorMsg.getErrno() == 1022016) {
            // 该错误码不做处理
        } else {
            super.onFailure(url, errorMsg);
        }
    }

    @Override
    public void onSuccess(String url, T t) {
        super.onSuccess(url, t);
    }

    public String getUrl() {
        return url;
    }

    public Class<T> getBeanClass() {
        return beanClass;
    }

    public void setUrl(String url) {
    }

    /**
     * Passport 统一返回的网络请求结果
     *
     * @param url
     *            请求接口URL
     * @param beanClass
     *            返回的Bean类型
     */
    public PassportCallback(Context context, String url, Class beanClass) {
        super(context);
        this.url = url;
        this.beanClass = beanClass;
    }
}
