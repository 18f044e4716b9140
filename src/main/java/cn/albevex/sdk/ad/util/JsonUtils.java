package cn.albevex.sdk.ad.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * org.json helpers for the ad responses.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public interface JsonParser<T> {
        T parse(JSONObject jsonObject);
    }

    /**
     * Parses each object of the array; elements that are not objects, or that the parser turns
     * into null, are left out. A null array gives an empty list, never null.
     */
    public static <T> List<T> parseArray(JSONArray jsonArray, JsonParser<T> parser) {
        List<T> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            T item = parser.parse(jsonArray.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The array's values as strings, or null for a null array.
     */
    public static String[] parseStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        String[] values = new String[jsonArray.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = jsonArray.optString(i);
        }
        return values;
    }

    /**
     * The text as a JSON object, or null when it is empty or not a JSON object.
     */
    public static JSONObject parseObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            AdLogger.info("JSON parse failed", e);
            return null;
        }
    }
}
