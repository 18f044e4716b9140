/*
 * Describes one request and is built only through Builder, which defaults to GET, UTF-8, 13000 ms
 * timeouts and empty header and parameter maps. The constructor copies the builder's map
 * references, not the maps, so a Builder reused after build() shares its parameter map with every
 * Request2 it produced.
 */
package cn.albevex.sdk.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Request2 {

    private String url;
    private String method;
    private String encoding;

    private int connectTimeout;
    private int readTimeout;

    /**
     * Each header name maps to a list of values, and AbstractConnection adds each value as a
     * separate request property.
     */
    private Map<String, List<String>> headers;
    /**
     * Sent in the query string for GET, DELETE and PATCH, and as a form body for POST and PUT.
     */
    private Map<String, String> params;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getEncoding() {
        return encoding;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Request{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", encode='" + encoding + '\'' +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", headers=" + headers +
                ", params=" + params +
                '}';
    }

    private Request2(Builder builder) {
        url = builder.url;
        method = builder.method;
        encoding = builder.encoding;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        headers = builder.headers;
        params = builder.params;
    }

    public static final class Builder {

        private String url;
        private String method;
        private String encoding;

        private int connectTimeout;
        private int readTimeout;

        private Map<String, List<String>> headers;
        private Map<String, String> params;

        /**
         * Zero or a negative value falls back to 13000, so setConnectTimeout(-1) leaves 13000
         * while 5000 is kept. The value goes to URLConnection.setConnectTimeout, which counts
         * milliseconds.
         */
        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            if (connectTimeout <= 0) {
                this.connectTimeout = 13000;
            }
            return this;
        }

        public Builder setUrl(String url) {
            this.url = Support.checkNotNull(url, "url can not be null");
            return this;
        }

        /**
         * Uses the same fallback as setConnectTimeout: any value of 0 or below becomes 13000.
         */
        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            if (readTimeout <= 0) {
                this.readTimeout = 13000;
            }
            return this;
        }

        /**
         * Case does not matter, because AbstractConnection upper-cases the method before choosing
         * how to send it.
         */
        public Builder setMethod(String method) {
            this.method = Support.checkNotNull(method, "method can not be null");
            return this;
        }

        /**
         * A null map is ignored, and keys already present are overwritten by the new map's values.
         */
        public Builder addParams(Map<String, String> map) {
            if (map != null) {
                this.params.putAll(map);
            }
            return this;
        }

        public Request2 build() {
            return new Request2(this);
        }

        public Builder() {
            this.method = "GET";
            this.encoding = "UTF-8";
            this.connectTimeout = 13000;
            this.readTimeout = 13000;
            this.headers = new HashMap<>();
            this.params = new HashMap<>();
        }
    }
}
