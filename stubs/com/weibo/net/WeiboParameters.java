/*
 * Stand-in for the old Weibo v1 SDK (com.weibo.net; no registry reachable here serves it): the
 * parameters of an open API call, in the order added, URL-encoded as Weibo.request sends them.
 */
package com.weibo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {

    private final List<String> keys = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void add(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    /** key=value&... in UTF-8 form encoding; null values are left out. */
    String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < keys.size(); i++) {
                if (values.get(i) == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append('=').append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
