/*
 * Plain-http side of AbstractConnection. It keeps the HttpURLConnection stored during configure,
 * sets the method, timeouts and fixed headers on it, writes a form body for POST and PUT, and
 * builds the Response2 from it. The GET, DELETE and PATCH hooks do nothing because those
 * parameters already travel in the URL.
 */
package cn.albevex.sdk.http.connection;

import cn.albevex.sdk.http.HttpClient;
import cn.albevex.sdk.http.Request2;
import cn.albevex.sdk.http.Response2;
import cn.albevex.sdk.http.call.Callback2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpConnection extends AbstractConnection {
    private HttpURLConnection connection;

    public HttpConnection(HttpClient client, Request2 request) {
        super(client, request);
    }

    @Override
    void configure(URLConnection urlConnection, String method) throws IOException {
        // The cast holds for http URLs, which is how RealCall routes requests here.
        connection = (HttpURLConnection) urlConnection;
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
        // Output must be enabled and the content type set before writeBody calls getOutputStream,
        // which opens the connection; request properties cannot be changed after that.
        this.connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        writeBody(connection, getBodyBytes());
    }

    @Override
    void put() {
        // PUT sends the same form-encoded body as POST.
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
        // With no callback this returns before getResponseCode, so no response is read.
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
        // This is null when disconnect comes before configure, such as a cancel before the
        // dispatcher ran the call.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
