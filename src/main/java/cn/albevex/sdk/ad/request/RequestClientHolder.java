/*
 * Lazily creates one HttpClient, configured with the socket factory from
 * SslFactoryProvider.create, and hands it to every BaseRequest. getInstance uses double-checked
 * locking on a volatile field, so concurrent first calls still build only one holder.
 */
package cn.albevex.sdk.ad.request;

import cn.albevex.sdk.http.HttpClient;

import javax.net.ssl.SSLSocketFactory;

public final class RequestClientHolder {
    private static volatile RequestClientHolder instance;
    private final HttpClient client;

    private RequestClientHolder() {
        client = new HttpClient();
        SSLSocketFactory sslSocketFactory = SslFactoryProvider.create(null, null, null).sslSocketFactory;
        client.setSslSocketFactory(sslSocketFactory);
    }

    public static RequestClientHolder getInstance() {
        if (null == instance) {
            synchronized (RequestClientHolder.class) {
                if (null == instance) {
                    instance = new RequestClientHolder();
                }
            }
        }

        return instance;
    }

    public HttpClient getClient() {
        return client;
    }
}
