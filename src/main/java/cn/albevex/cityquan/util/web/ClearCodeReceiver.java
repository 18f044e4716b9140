/*
 * Broadcast receiver that, for any intent it receives, logs the call and clears the shared static
 * WebCodeCache.code by setting it to null.
 */
package cn.albevex.cityquan.util.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cache.WebCodeCache;

public class ClearCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ClearCodeReceiver", "onReceive: ");
        WebCodeCache.code = null;
    }
}
