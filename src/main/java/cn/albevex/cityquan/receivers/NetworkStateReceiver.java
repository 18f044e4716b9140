/*
 * Shows a toast when connectivity changes while the app is in the foreground. Broadcasts that
 * arrive within one second of the last one let through are dropped. Two static fields keep the
 * last network type and that time across receiver instances, so a repeat of the same type shows
 * nothing.
 */
package cn.albevex.cityquan.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.NetworkInfoUtil;
import cn.albevex.cityquan.util.NetworkInfoUtil.NetworkType;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

/**
 * 网络状态改变广播接收器
 * 
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private static NetworkType lastNetworkType = null;
	private static long lastChangeTime = 0;

	private void handleNetworkChange(Context context) {
		if(MyApplication.isAppBackground()) {
			return;
		}

		long currentTime = System.currentTimeMillis();
		// Example: a broadcast at 5300 ms, after one let through at 4500 ms, is skipped because
		// 5300 < 5500; lastChangeTime moves only when this check passes.
		if (currentTime < lastChangeTime + 1000) {
			return;
		}
		lastChangeTime = currentTime;

		NetworkType currentNetworkType = NetworkInfoUtil.getNetworkType(context);
		if (currentNetworkType == lastNetworkType) {
			return;
		}

		switch (currentNetworkType) {
		case NONE:
			ToastUtil.showStringResToast(R.string.network_not_available);
			break;
		case WIFI:
			ToastUtil.showStringResToast(R.string.wifi_connected);
			break;
		case MOBILE:
			// A switch to mobile from a still unknown (null) type shows no toast.
			if (lastNetworkType == NetworkType.NONE) {
				ToastUtil.showStringResToast(R.string.network_not_wifi);
			} else if (lastNetworkType == NetworkType.WIFI) {
				ToastUtil.showStringResToast(R.string.network_changed_not_wifi);
			}
			break;
		}
		lastNetworkType = currentNetworkType;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case ConnectivityManager.CONNECTIVITY_ACTION:
			handleNetworkChange(context);
			break;
		}
	}

}
