package push;

import com.google.gson.Gson;

import org.json.JSONObject;

import cn.albevex.cityquan.mqtt.bean.PushBean;

/**
 * Reads the text of a push-connection message: a push ({"type":..,"data":[..]}) or a red point
 * ({"msg":[..]}).
 */
public class PushParser {

    /** 0 for a push, 1 for a red point, -1 for anything else. */
    public static int parseType(String text) {
        if (text == null) {
            return -1;
        }
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("data")) {
                return 0;
            }
            if (json.has("msg")) {
                return 1;
            }
        } catch (Exception e) {
            // not JSON: neither kind
        }
        return -1;
    }

    /** The push, or null when the text is not one. */
    public static PushBean parse(String text) {
        try {
            return new Gson().fromJson(text, PushBean.class);
        } catch (Exception e) {
            return null;
        }
    }
}
