package cn.albevex.cityquan.http.passport.bean;

import java.io.Serializable;

/**
 * One passport cookie for the web pages (syncLoginSession): domain, name, value and its expire
 * time in seconds, kept as the text the server sent.
 */
public class CookieBean implements Serializable {
    private String domain;
    private String name;
    private String value;
    private String expire;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
