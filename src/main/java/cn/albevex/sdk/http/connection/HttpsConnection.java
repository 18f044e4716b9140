/*
 * TLS side of AbstractConnection. It matches HttpConnection step for step, except that configure
 * first installs the client's SSL socket factory and the default hostname verifier. The stored
 * HttpsURLConnection supplies the response code and headers for Response2, and its null check in
 * disconnect covers a cancel before configure.
 */
package cn.albevex.sdk.http.connection;

import cn.albevex.sdk.http.HttpClient;
import cn.albevex.sdk.http.Request2;
import cn.albevex.sdk.http.Response2;
import cn.albevex.sdk.http.call.Callback2;

import java.io.IOException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnection extends AbstractConnection {

    private HttpsURLConnection connection;

    public HttpsConnection(HttpClient client, Request2 request) {
        super(client, request);
    }

    @Override
    void configure(URLConnection urlConn, String method) throws IOException {
        connection = (HttpsURLConnection) urlConn;
        // The client returns its own factory or, when none is set, a shared default TLS factory
        // from SslSocketFactoryHolder.
        connection.setSSLSocketFactory(client.getSslSocketFactory());
        // Uses whatever default verifier is installed process-wide at the moment configure runs.
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Charset", request.getEncoding());
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Pragma", "no-cache");
    }

    @Override
    void get() {
    }

    @Override
    void post() {
        // setDoOutput and the content type come before writeBody, because getOutputStream
        // connects, and request properties can no longer be set after that.
        this.connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        writeBody(connection, getBodyBytes());
    }

    @Override
    void put() {
        // PUT reuses the POST body path, including its form content type.
        post();
    }

    @Override
    void delete() {
    }

    @Override
    void patch() {
    }

    @Override
    void readResponse(Callback2 callback) throws IOException {
        // With no callback, getResponseCode is never called here.
        if (callback == null) {
            return;
        }
        Response2 response2 = new Response2(connection, connection.getResponseCode(), connection.getHeaderFields(),
                request.getEncoding(), connection.getContentLength());
        callback.onResponse(response2);
    }

    @Override
    void cleanup() {
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
