package cn.albevex.cityquan.util;

import android.util.Log;

import cn.albevex.cityquan.app.MyApplication;

public class DebugLog {
	public static void logIfDebug(String tag, String msg) {
		// Logs at info level only when AppInfoUtil reports the application context as debuggable.
		if (AppInfoUtil.isDebuggable( MyApplication.getContext())) {
			Log.i(tag, msg);
		}
	}
}
