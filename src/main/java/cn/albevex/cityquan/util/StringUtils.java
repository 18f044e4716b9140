/*
 * Static helpers for strings and URLs. They cover copying text to the clipboard; regex checks for
 * email, Chinese characters and numbers; null, empty and "null"-text checks; list emptiness; http
 * prefix handling; building a key-sorted query string; and extracting one parameter from a URL.
 */
package cn.albevex.cityquan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.albevex.hookapi.PrivacyApiHookStub;

import privacy.ClipboardGuard;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean copyToClipboard(Context mContext, String text) {
        try {
            // The clipboard guard is marked as a self copy before the write. Any exception during
            // the copy returns false.
            ClipboardGuard.getInstance(mContext).setSelfCopy(true);
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("文本", text);
            PrivacyApiHookStub.setPrimaryClip(cmb, clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidEmail(String input) {
        boolean result = false;
        try {
            Pattern pattern = Pattern
                    .compile("^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
            Matcher matcher = pattern.matcher(input);
            result = matcher.matches();
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * 判断字符是否有中文
     *
     * @param strName
     * @return
     */
    public static boolean containsChinese(String strName) {
        // True if any character lies in U+4E00 to U+9FA5. Mixed text such as "abc中" counts.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(strName);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 给url加上头
     *
     * @param url
     * @return
     */
    public static String ensureHttpPrefix(String url) {
        if (isBlankOrNull(url)) {
            return null;
        }
        if (url.indexOf("http") == -1) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * 字符串转换为固定数字
     *
     * @param str
     * @return
     */
    public static int parseIntOrZero(String str) {
        // Null or non-numeric text gives 0, and "+7" gives 7.
        return isNumeric(str) ? Integer.valueOf(str):0;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断gif图片url
     *
     * @param url
     * @return
     */
    public static boolean isGifUrl(String url) {
        if (isBlankOrNull(url)) {
            return false;
        }
        // This is a case-insensitive substring test, so "x/a.GIF" and any URL containing "gif"
        // anywhere return true.
        return url.toLowerCase().contains("gif");
    }

    /**
     * 是否空链表
     *
     * @param collection
     * @return
     */
    public static boolean isEmptyList(List collection) {
        return !isNotEmptyList(collection);
    }

    /**
     * 是否非空链表
     *
     * @param collection
     * @return
     */
    public static boolean isNotEmptyList(List collection) {
        // A null list counts as empty.
        if (collection == null || collection.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断字符串是否为空,或等于"null"（这种特殊情况）
     * true:文本为空或为"null" false:文本不为空
     *
     * @param val
     * @return
     */
    public static boolean isBlankOrNull(String val) {
        if (TextUtils.isEmpty(val)) {
            return true;
        }
        // Text that trims and lowercases to "null" counts as blank, so " NULL " gives true.
        // Whitespace-only text such as "   " gives false.
        if ("null".equals(val.trim().toLowerCase())) {
            return true;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        boolean bResult = false;

        // This accepts an optional sign, digits and an optional fraction. "-3.25" passes, while
        // ".5" and "1." fail.
        Pattern pattern = Pattern.compile("^[+-]?\\d+(\\.\\d+)?$");
        Matcher matcher = pattern.matcher(str);
        bResult = matcher.matches();

        if (!bResult) {
            return false;
        }
        return true;
    }

    /**
     * 文本是空
     *
     * @param str
     * @return
     */
    public static boolean isEmptyText(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 判断是否http地址。
     *
     * @return
     */
    public static boolean isHttpUrl(String url) {
        if (isBlankOrNull(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    public static String buildSortedQuery(String url, Map<String, ?> params) {
        Object[] keys = params.keySet().toArray();
        // The keys are sorted so the query string comes out in ascending key order.
        Arrays.sort(keys);
        StringBuffer sorted = new StringBuffer();
        StringBuffer query = new StringBuffer(url + "?");
        for (Object key : keys) {
            // Entries with null values are skipped entirely.
            if (params.get(key) != null) {
                sorted.append(key);
                sorted.append(params.get(key));
                query.append(key);
                query.append("=");
                // This uses the one-argument URLEncoder.encode, which encodes with the platform
                // default charset.
                query.append(URLEncoder.encode(params.get(key).toString()));
                query.append("&");
            }
        }
        // Every pair ends with "&", so {b:2, a:1} gives "url?a=1&b=2&". A map with no non-null
        // values gives "url?".
        return query.toString();
    }

    public static String buildQuery(String url, Map<String, ?> params) {
        return buildSortedQuery(url, params);
    }

    /**
     * 根据key获取需要的参数，如果有多个重复参数，返回第一个
     */
    public static String getUrlParam(String url, String key, String defaultVal) {
        String value = defaultVal;
        try {
            // The whole URL is decoded before matching, so the returned value is already decoded.
            // A malformed escape lands in the catch and returns defaultVal.
            url = URLDecoder.decode(url, "UTF-8");

            // The lookbehind requires the key to start the string or follow "?" or "&", so key "x"
            // does not match inside "ax=1". The value runs to the next "&" or the end. For
            // example, "a?x=1&y=2" with key "y" gives "2".
            Pattern pattern = Pattern.compile("(?<![^?&])" + key + "=([^&]*)(&|$)");
             Matcher matcher = pattern.matcher(url);
             if (matcher.find()) {
                 value = matcher.group(1);
            }
        } catch (Exception e) {

        }
        return value;
    }
}
