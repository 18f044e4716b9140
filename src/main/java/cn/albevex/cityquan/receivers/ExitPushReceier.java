/*
 * Ends the app's whole process whenever any broadcast reaches this receiver, logging first; the
 * intent's action is never checked.
 */
package cn.albevex.cityquan.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @ClassName: ExitPushReceier
 * @Description: 退出推送广播收听者
 *
 */
public class ExitPushReceier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d(ExitPushReceier.class.getSimpleName(), "onReceive exit push");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
