package cn.albevex.cityquan.http.passport;

/**
 * The passport session key returned by the getKey operation: the AES key and its expiry.
 */
public class AesKeyBean {
    private String key;
    private long expire;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }
}
