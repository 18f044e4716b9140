/*
 * Stand-in for the QQ open SDK (com.tencent.tauth; not served by any registry reachable here): the
 * answer to a QQ sign-in or share request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
