package cn.albevex.cityquan.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计用户行为工具类
 */
public class EventTracker {
	
	/**
	 * Log a user action that has no specific value or label associated with it.
	 * 
	 * @param context The Context of the app. 
	 * @param eventId The ID of the event.
	 */
	public static void logEvent(Context context, String eventId) {
		// Records the event through MobclickAgent with no extra attributes.
		MobclickAgent.onEvent(context, eventId);
    }
}
