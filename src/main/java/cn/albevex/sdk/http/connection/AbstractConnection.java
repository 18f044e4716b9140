/*
 * Runs one HTTP exchange over URLConnection and reports it to a Callback2. execute drives a fixed
 * order: build the URL, open the connection, copy the headers, let the subclass configure it, run
 * the per-method hook that may write a body, then let the subclass read the response. Parameter
 * encoding and body writing are shared here, while each subclass owns its typed connection. Any
 * IOException becomes an onFailure call, and cleanup and disconnect run on every path.
 */
package cn.albevex.sdk.http.connection;

import cn.albevex.sdk.http.HttpClient;
import cn.albevex.sdk.http.Request2;
import cn.albevex.sdk.http.Response2;
import cn.albevex.sdk.http.Support;
import cn.albevex.sdk.http.call.Callback2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConnection {

    /**
     * Set by sendRequest and read by notifyFailure, which has to cope with null when the URL could
     * not be opened.
     */
    private URLConnection urlConnection;
    HttpClient client;
    Request2 request;

    AbstractConnection(HttpClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    /**
     * send request to server
     *
     * @throws IOException IOException
     */
    private void sendRequest() throws IOException {
        String method = request.getMethod().toUpperCase();
        urlConnection = new URL(buildUrl(request)).openConnection();
        // Headers are added before configure, and configure uses setRequestProperty, which
        // replaces earlier values of the same name. Its defaults, such as Connection, therefore
        // win over caller headers with those names.
        addHeaders();
        if (urlConnection != null) {
            configure(urlConnection, method);
        }
        // A method with no case here runs no hook and keeps only the settings configure made.
        switch (method) {
            case "GET":
                get();
                break;
            case "POST":
                post();
                break;
            case "PUT":
                put();
                break;
            case "DELETE":
                delete();
                break;
            case "PATCH":
                patch();
                break;
        }
    }

    /**
     * add headers to URLConnection
     */
    private void addHeaders() {
        if (urlConnection == null) {
            return;
        }
        Map<String, List<String>> headers = request.getHeaders();
        if (headers != null) {
            for (Object item : headers.keySet().toArray()) {
                String key = (String) item;
                List<String> values = headers.get(key);
                if (values == null) {
                    return;
                }
                for (String value : values) {
                    urlConnection.addRequestProperty(key, value);
                }
            }
        }
    }


    /**
     * execute request sync
     *
     * @param callback callback
     */
    public void execute(Callback2 callback) {
        // If readResponse throws, onResponse is not reached and onFailure is called instead.
        // cleanup and disconnect follow as soon as the callback returns.
        try {
            sendRequest();
            readResponse(callback);
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(callback, e);
        } finally {
            cleanup();
            disconnect();
        }
    }

    /**
     * convert params to byte[]
     *
     * @return byte[]
     */
    protected final byte[] getBodyBytes() {
        // An unsupported encoding name yields an empty body instead of an error.
        try {
            return encodeParams().getBytes(request.getEncoding());
        } catch (UnsupportedEncodingException e) {
            return new byte[]{};
        }
    }

    /**
     * Joins the pairs as name=value separated by "&". For {a=1, b=2} the builder holds "a=1&b=2&",
     * and the final substring drops the trailing "&". Pair order follows the map's iteration
     * order, and without an encoder a null value is appended as the text null.
     */
    protected final String encodeParams() {
        Map<String, String> params = request.getParams();
        if (params == null || params.isEmpty()) {
            return "";
        }
        HttpClient.Encoder encoder = client.getEncoder();
        StringBuilder builder = new StringBuilder();
        String field, value;
        for (Object itemKey : params.keySet().toArray()) {
            field = (String) itemKey;
            if (encoder != null) {
                // the value is looked up by the raw key, not the encoded one
                String encodedField = encoder.encode(field);
                value = encoder.encode(params.get(field));
                field = encodedField;
            } else {
                value = params.get(field);
            }
            builder.append(field)
                    .append("=")
                    .append(value)
                    .append("&");
        }
        return builder.substring(0, builder.length() - 1);
    }

    private void notifyFailure(Callback2 callback, IOException e) {
        if (callback == null) {
            return;
        }
        // When the URL could not be opened, urlConnection is null, so the failure carries empty
        // headers and length 0; code -100 marks it as a failure.
        Map headerFields = urlConnection == null
                ? new HashMap<String, List<String>>()
                : urlConnection.getHeaderFields();
        int contentLen = urlConnection == null ? 0 : urlConnection.getContentLength();
        Response2 response2 = new Response2(urlConnection, -100, headerFields, request.getEncoding(), contentLen);
        response2.setException(e);
        callback.onFailure(response2);
    }

    /**
     * Only GET, DELETE and PATCH put the parameters in the query string; POST and PUT send them
     * through the body hooks.
     */
    private String buildUrl(Request2 request) {
        String method = request.getMethod().toUpperCase();
        String url = request.getUrl();
        if ("GET".equals(method) || "DELETE".equals(method) || "PATCH".equals(method)) {
            Map<String, String> params = request.getParams();
            if (params != null && !params.isEmpty()) {
                StringBuilder builder = new StringBuilder(url);
                String encodedParams = encodeParams();
                String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
                builder.append(separator).append(encodedParams);
                url = builder.toString();
            }
        }
        return url;
    }

    /**
     * Write errors are only printed, so the request still goes on to readResponse. Output must be
     * enabled on the connection before this call.
     */
    protected final void writeBody(URLConnection connection, byte[] body) {
        OutputStream o = null;
        try {
            o = connection.getOutputStream();
            DataOutputStream out = new DataOutputStream(o);
            out.write(body);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Support.closeAll(o);
        }
    }

    /**
     * configure url connection
     *
     * @param connection connection
     * @param method     method
     * @throws IOException IOException
     */
    abstract void configure(URLConnection connection, String method) throws IOException;

    /**
     * The method hooks run after configure, so they can use the connection it stored. At most one
     * runs per request, chosen by method.
     */
    abstract void get();

    abstract void post();

    abstract void put();

    abstract void delete();

    abstract void patch();

    /**
     * An IOException thrown here reaches the callback through onFailure.
     */
    abstract void readResponse(Callback2 callback2) throws IOException;

    abstract void cleanup();

    abstract public void disconnect();
}
