/*
 * Result handed to Callback2, carrying the status code, the connection it came from and, on
 * failure, the exception. The body is read lazily from the connection on the first readBody call
 * and then kept in memory.
 */
package cn.albevex.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public class Response2 {

    private final int code;
    private final URLConnection connection;
    private final String encoding;

    /**
     * Stays null until readBody succeeds. After an IOException it is still null, so a later call
     * tries the read again.
     */
    private String body;
    private Throwable exception;

    public Response2(URLConnection connection, int code, Map<String, List<String>> headers, String encoding, int contentLength) {
        this.connection = connection;
        this.code = code;
        this.encoding = encoding;
    }

    /**
     * Reads the stream one byte at a time into a buffer, then decodes all the bytes with the
     * request's encoding. Returns null when there is no connection.
     */
    public String readBody() {
        if (body == null && connection != null) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = connection.getInputStream();
                int read;
                out = new ByteArrayOutputStream();
                while ((read = in.read()) != -1) {
                    out.write(read);
                }
                body = new String(out.toByteArray(), encoding);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Support.closeAll(out, in);
            }
        }
        return body;
    }

    public int getCode() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
