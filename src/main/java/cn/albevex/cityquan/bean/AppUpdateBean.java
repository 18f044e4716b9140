package cn.albevex.cityquan.bean;

/**
 * Reply of the update check: the newest version, its APK url, the release note (message, may
 * contain line breaks) and isupdate: "1" offers the update, "2" forces it, anything else means no
 * update.
 */
public class AppUpdateBean {
    public String version;
    public String url;
    public String isupdate;
    public String message;
}
