/*
 * Handles the reply to a register-code request using the fields of its KeyFetchCallback. Success
 * forwards the bean to the register listener. Failure either starts a verify-code check for the
 * same phone number or reports null.
 */
package cn.albevex.cityquan.http.passport;

import android.content.Context;

class RegisterCodeCallback extends PassportCallback<RegisterCodeUpStreamBean> {
    final KeyFetchCallback outer;

    RegisterCodeCallback(KeyFetchCallback outer, Context context, String key, Class<RegisterCodeUpStreamBean> clz) {
        super(context, key, clz);
        this.outer = outer;
    }

    @Override
    public void onSuccess(String url, RegisterCodeUpStreamBean bean) {
        if (outer.registerListener != null) {
            outer.registerListener.onRegisterCode(bean);
        }
    }

    @Override
    public void onError(int netErrorId, String volleyError) {
        // The default handling runs first, and then the register listener receives null.
        super.onError(netErrorId, volleyError);
        if (outer.registerListener != null) {
            outer.registerListener.onRegisterCode(null);
        }
    }

    @Override
    public void onFailure(String url, Result.ErrorMsg msg) {
        super.onFailure(url, msg);

        // For these four error numbers, the register listener is not called. The check's outcome
        // arrives through the verify listener instead, with the error number stamped on its bean.
        // msg must not be null here.
        if (msg.getErrno() == 1022022
                || msg.getErrno() == 1022036
                || msg.getErrno() == 1022067
                || msg.getErrno() == 1022068) {
            PassportManager.checkVerifyNeeded(outer.activity, outer.verifyListener, outer.username, outer.areaCode, msg.getErrno(), outer.tag);
        } else {
            if (outer.registerListener != null) {
                outer.registerListener.onRegisterCode(null);
            }
        }
    }
}
