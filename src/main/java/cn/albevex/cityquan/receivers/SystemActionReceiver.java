/*
 * Receives broadcasts but does nothing with them, since onReceive has an empty body.
 */
package cn.albevex.cityquan.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统相关广播接收器
 * 
 */
public class SystemActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
