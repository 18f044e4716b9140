/*
 * Carries one log record and flattens it into a single ampersand-separated line. The eleven plain
 * string fields come first, in a fixed order. The device and page objects follow, each turned into
 * JSON with Gson and then Base64-encoded, which keeps any "&" out of those two segments.
 */
package cn.albevex.httpext.log.bean;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.Serializable;

public class LogBean implements Serializable {
    public String mark = "1.0.0";//前缀
    public String time;
    public String source;
    public String version;
    public String deviceid;
    public String channel;
    public String uid;
    public String type;//设备类型
    public String position;
    public String environment;
    public String operator;
    public SysInfo sysInfo;//设备信息
    public Msg msg;//页面信息


    public String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        // StringBuilder appends a null field as the text "null", so every record keeps all eleven
        // positions. For example, a bean with only mark set starts "1.0.0&null&null".
        stringBuilder.append(mark).append("&").append(time).append("&").append(source).append("&").append(version).append("&")
                .append(deviceid).append("&").append(channel).append("&").append(uid).append("&").append(type).append("&")
                .append(position).append("&").append(environment).append("&").append(operator);
        //记录 设备信息
        if (sysInfo != null) {
            // The segment is appended even when tojson returned an empty string, which leaves a
            // bare trailing "&".
            String s = tojson(sysInfo);
            stringBuilder.append("&").append(s);
        }
        //记录页面信息
        if (msg != null) {
            String s = tojson(msg);
            stringBuilder.append("&").append(s);
        }
        return stringBuilder.toString();
    }

    /**
     * Gson serializes the object, and its bytes in the platform default charset (UTF-8 on Android)
     * are Base64-encoded with NO_WRAP so no newlines appear. If either step throws, the result is
     * an empty string.
     */
    public String tojson(Object body) {
        String json = "";
        try {
            Gson gson = new Gson();
            json = gson.toJson(body);
            json = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    public static class Msg implements Serializable {
        public String url;
        public String protocol;
        public String host;
        public String fragment;
        public String repocode;
        public String remoteaddr;
        public String data;//备用字段
        public String event;//事件
        public String patch;//版本号
        public String time;
        public String error;
    }

    public static class SysInfo implements Serializable {
        public String product;  //手机型号
        public String system;   // 0：安卓  1：ios
        public String desolution;  //分辨率
    }

}
