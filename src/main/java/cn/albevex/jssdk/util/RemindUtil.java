package cn.albevex.jssdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.jssdk.preferences.Preferences;

import org.json.JSONObject;

/**
 * Reminder answers to the page: {"code":code,"data":{"id":id,"switchState":state}}. Code 0 means
 * done, -2 that notifications are off. The switch of each reminder is kept in Preferences under
 * "remindId_" + id.
 */
public class RemindUtil {

    public static void getRemindind(String id, int switchState, String callBack, View webView) {
        getRemindind(id, switchState, callBack, 0, webView);
    }

    public static void getRemindind(String id, int switchState, String callBack, int code, View webView) {
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("id", id);
            data.put("switchState", switchState);
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("data", data);
            WebUtil.load(webView, callBack + "(" + result + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * param is the page's {"id":...}; the stored switch of that reminder is sent back, 0 when it
     * was never set.
     */
    public static void getRemindind(Context context, String param, String callBack, View webView) {
        String id = null;
        try {
            id = new JSONObject(param).optString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int switchState = Preferences.getInstance(context).getIntValue("remindId_" + id);
        getRemindind(id, switchState, callBack, webView);
    }

    /**
     * Opens this app's notification settings and answers code 0.
     */
    public static void openNotification(Context context, String callBack, View webView) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SyncStateUtil.callData(webView, 0, callBack);
    }
}
