/*
 * Serializable holder that pairs a list of CookieBean entries with a long currentTime value, read
 * and written only through plain getters and setters.
 */
package cn.albevex.cityquan.http.passport.bean;

import java.io.Serializable;
import java.util.List;

public class CookieResultBean implements Serializable {
    private long currentTime;
    private List<CookieBean> cookies;

    public List<CookieBean> getCookies() {
        return cookies;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCookies(List<CookieBean> cookies) {
        this.cookies = cookies;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
