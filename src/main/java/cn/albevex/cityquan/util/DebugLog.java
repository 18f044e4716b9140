package cn.albevex.cityquan.util;

import android.util.Log;

import cn.albevex.cityquan.app.MyApplication;

public class DebugLog {
	public static void logIfDebug(String tag, String msg) {
		// Logs at info level only when AppInfoUtils reports the application context as debuggable.
		if (AppInfoUtils.isDebuggable( MyApplication.getContext())) {
			Log.i(tag, msg);
		}
	}
}
