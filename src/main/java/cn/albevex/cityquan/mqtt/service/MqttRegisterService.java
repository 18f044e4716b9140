/*
 * An IntentService that handles one register or unregister request at a time on its worker thread.
 * register and unregister only start it with an action, and onHandleIntent sends the same three
 * parameters for both. call performs a signed GET and returns the answer's data object. After a
 * register, the topics and server from that object go to PushService.connect, with the device id
 * reused as the MQTT client id. Any failure is only logged: nothing is retried and PushService is
 * not started.
 */
package cn.albevex.cityquan.mqtt.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.util.DeviceIdHelper;
import cn.albevex.cityquan.util.UrlConstants;

/**
 * Registers this device (and the signed-in user, through the signed parameters) with the push
 * server, which answers with the MQTT server and the topics to subscribe to; PushService then
 * connects. Unregistering (at logout) stops the pushes for this device.
 */
public class MqttRegisterService extends IntentService {

    private static final String TAG = "MqttRegisterService";
    private static final String ACTION_REGISTER = "com.lorvotia.activity.action.PUSH_REGISTER";
    private static final String ACTION_UNREGISTER = "com.lorvotia.activity.action.PUSH_UNREGISTER";

    public MqttRegisterService() {
        // The name passed to super names the worker thread on which onHandleIntent runs.
        super("mqtt_register");
    }

    /**
     * Package-private: reached through PushService.reset, which calls it only while push is
     * enabled.
     */
    static void register(Context context) {
        context.startService(new Intent(context, MqttRegisterService.class).setAction(ACTION_REGISTER));
    }

    public static void unregister(Context context) {
        context.startService(new Intent(context, MqttRegisterService.class).setAction(ACTION_UNREGISTER));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent sends nothing.
        if (intent == null) {
            return;
        }
        String deviceId = DeviceIdHelper.getInstance(getApplicationContext()).getDeviceId();
        Map<String, Object> params = new HashMap<String, Object>();
        // Both actions send the same device id, uid and hash, so the server can tie the device to
        // the signed-in user.
        params.put("device_id", deviceId);
        UserSession session = UserSession.getInstance(getApplicationContext());
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());
        try {
            // An intent with any other action builds the parameters but makes no call.
            if (ACTION_REGISTER.equals(intent.getAction())) {
                JSONObject data = call("register", params);
                // getJSONArray throws when "topics" is missing; the catch below then logs it, so
                // no connection is made. Example: ["a","b"] becomes a String[2] of those two
                // names.
                JSONArray list = data.getJSONArray("topics");
                String[] topics = new String[list.length()];
                for (int i = 0; i < topics.length; i++) {
                    topics[i] = list.getString(i);
                }
                // The device id doubles as the MQTT client id.
                PushService.connect(this, data.getString("server"), deviceId, topics);
            } else if (ACTION_UNREGISTER.equals(intent.getAction())) {
                call("unregister", params);
            }
        } catch (Exception e) {
            // Every failure ends here, whether a network error, a refused status or a missing key.
            Log.w(TAG, intent.getAction() + " failed", e);
        }
    }

    /** GET of the signed push-device call; the data of its {"status":1,"data":{...}} answer. */
    private JSONObject call(String name, Map<String, Object> params) throws Exception {
        // For example, name "register" gives the base URL plus "/push/v200/device/register", with
        // the parameters added by buildSignedUrl.
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.sMobileCityBaseUrl + "/push/v200/device/" + name, params);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A 15-second connect timeout and a 15-second read timeout; hitting either throws to the
        // caller.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws for an HTTP error status, so only a success body is parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads the whole body in 4096-byte chunks before parsing.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the response headers say.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // optInt gives 0 when "status" is absent or not a number, so such an answer counts as
            // refused.
            if (json.optInt("status") != 1) {
                throw new IllegalStateException("push server refused: " + json.optJSONObject("errmsg"));
            }
            JSONObject data = json.optJSONObject("data");
            // A missing data object becomes an empty one: unregister still succeeds, while
            // register then fails on "topics".
            return data != null ? data : new JSONObject();
        } finally {
            // Runs after the stream is closed, whether parsing succeeded or threw.
            connection.disconnect();
        }
    }
}
