package cn.albevex.cityquan.http.passport.bean;

import java.io.Serializable;

/**
 * The passport's pt-code (getToken): the code a web page logs in with, the server time it was
 * issued at and its expires_in, both in seconds. timeErrand is the device clock minus the server
 * clock when it arrived.
 */
public class CodeBean implements Serializable {
    private String code;
    private long current_time;
    private long expires_in;
    private long timeErrand;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public long getTimeErrand() {
        return timeErrand;
    }

    public void setTimeErrand(long timeErrand) {
        this.timeErrand = timeErrand;
    }
}
