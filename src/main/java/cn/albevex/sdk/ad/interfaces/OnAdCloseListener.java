/*
 * Registered through IAdClose.setOnAdCloseListener and given the closed ad's View.
 */
package cn.albevex.sdk.ad.interfaces;

import android.view.View;

public interface OnAdCloseListener {

    void onAdClose(View view);
}
