/*
 * Turns JSON messages into beans with Gson, returning null instead of throwing when parsing fails.
 */
package cn.albevex.jssdk.util;

import cn.albevex.jssdk.bean.AliBCBean;
import cn.albevex.jssdk.bean.IsRefresWebBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class DataGsonUtil {
    /**
     * Description:阿里百川
     *
     */
    public static AliBCBean loadJsAliBCBean(String jsonString) {
        if (jsonString != null) {
            try {
                JSONObject jsonobject = new JSONObject(jsonString);
                // Only the nested "data" object is mapped; a missing key throws JSONException, so
                // the method returns null.
                return new Gson().fromJson(jsonobject.get("data").toString(), AliBCBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    public static IsRefresWebBean loadJsRefresh(String jsonString) {
        try {
            // Unlike the method above, the whole string is mapped with no unwrapping.
            return new Gson().fromJson(jsonString, IsRefresWebBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
