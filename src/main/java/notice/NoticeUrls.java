package notice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.request.TimeoutStringRequest;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.UrlConstants;

import com.android.volley.Response;

/**
 * The push server's addresses: the callback a delivered message asks for (its _k names the
 * message), the red-point sync and the delivery/read reports.
 */
public class NoticeUrls {

    private static final String TAG = "NoticeUrls";

    private static String base() {
        return UrlConstants.sMobileCityBaseUrl + "/push/v200/message/";
    }

    /** The callback asked for after a red point, which names no message. */
    public static String getDefaultUrl() {
        return RequestParamUtils.buildSignedUrl(base() + "callback", new HashMap<String, Object>());
    }

    /** The callback of the pushed message named by k. */
    public static String buildUrl(String k) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("_k", k);
        return RequestParamUtils.buildSignedUrl(base() + "callback", params);
    }

    /** The red points since dateline (seconds), over range seconds. */
    public static String buildSyncUrl(int dateline, int range) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dateline", dateline);
        params.put("range", range);
        return RequestParamUtils.buildSignedUrl(base() + "sync", params);
    }

    /** Tells the push server the message k was delivered ("send") or opened ("read"). */
    public static void reportStatus(String k, String status) {
        Context context = MyApplication.getContext();
        if (context == null || TextUtils.isEmpty(k)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("_k", k);
        params.put("status", status);
        String url = RequestParamUtils.buildSignedUrl(base() + "status", params);
        RequestManager.getInstance(context).addToRequestQueue(new TimeoutStringRequest(0, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "status response: " + response);
                    }
                }, null), System.currentTimeMillis());
    }
}
