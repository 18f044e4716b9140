/*
 * Entry point that turns a URL or Request2 into a Call2, and holds what every call reads back
 * while it runs: the dispatcher that executes enqueued work, the optional parameter encoder, and
 * the SSL socket factory used for https URLs.
 */
package cn.albevex.sdk.http;

import cn.albevex.sdk.http.call.Call2;
import cn.albevex.sdk.http.call.RealCall;
import cn.albevex.sdk.http.connection.SslSocketFactoryHolder;

import javax.net.ssl.SSLSocketFactory;

public final class HttpClient {

    private Encoder encoder;
    private final HttpRequest dispatcher = new HttpRequest();
    private final SslSocketFactoryHolder sslFactoryHolder=new SslSocketFactoryHolder();

    public Call2 newCall(Request2 request) {
        return new RealCall(this, request);
    }

    public Call2 newCall(String url) {
        return newCall(toRequest(url));
    }

    public Encoder getEncoder() {
        return encoder;
    }

    public HttpRequest getDispatcher() {
        return dispatcher;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslFactoryHolder.getSocketFactory();
    }

    public HttpClient setSslSocketFactory(SSLSocketFactory factory) {
        sslFactoryHolder.setSocketFactory(factory);
        return this;
    }

    /**
     * AbstractConnection.encodeParams applies this to each parameter name and value; when
     * getEncoder returns null, parameters are sent as given.
     */
    public interface Encoder {

        String encode(String str);
    }

    private Request2 toRequest(String url) {
        return new Request2.Builder().setUrl(url).build();
    }
}
