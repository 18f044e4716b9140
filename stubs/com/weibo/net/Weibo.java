/*
 * Stand-in for the old Weibo v1 SDK (com.weibo.net; no registry reachable here serves it, the served
 * Weibo SDK is the newer com.sina.weibo.sdk), with only the members the app calls: request() makes the
 * open API call over HTTP (HttpURLConnection) to the URL it is given, the parameters as the query (or,
 * for POST, a form body) and the token as the header "Authorization: OAuth2 <token>", and answers the
 * body; an HTTP error becomes a WeiboException with the API's "error" text, a failed connection one
 * with its cause.
 */
package com.weibo.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class Weibo {

    private static Weibo instance;

    public static synchronized Weibo getInstance() {
        if (instance == null) instance = new Weibo();
        return instance;
    }

    public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
            throws WeiboException {
        String method = httpMethod == null ? "GET" : httpMethod.toUpperCase();
        String form = params == null ? "" : params.encode();
        boolean body = method.equals("POST");
        try {
            String target = body || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form;
            HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
            c.setRequestMethod(method);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            if (token != null && token.accessToken != null) c.setRequestProperty("Authorization", "OAuth2 " + token.accessToken);
            if (body) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            String text = read(status < 400 ? c.getInputStream() : c.getErrorStream());
            if (status >= 400) {
                String error = text;
                try {
                    error = new JSONObject(text).optString("error", text);
                } catch (JSONException notJson) {
                    // the body itself says what failed
                }
                throw new WeiboException(error);
            }
            return text;
        } catch (IOException e) {
            throw new WeiboException(e.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) >= 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
