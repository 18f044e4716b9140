package cn.albevex.sdk.ad.request;

/**
 * Per-request settings an ad request may carry: its timeouts, 13000 ms each unless set.
 */
public final class RequestOptions implements RequestTimeout {

    private int connectTimeout = 13000;
    private int readTimeout = 13000;

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
