/*
 * Builds the query strings and encrypted payloads sent with server requests. buildSignedUrl
 * appends the client type and app version through appendQueryParams, which sorts keys and
 * percent-encodes values. encryptParams adds a request_time to the caller's map. With no token it
 * RSA-encrypts the map's JSON; with a token it first adds session, device, network and statistics
 * fields and AES-encrypts with the token as key. Results are Base64 text, or an empty string when
 * encryption returns null.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import config.ApiPaths;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.framework.jnibridge.JCC;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数签名工具类，集中处理请求的加密/签名逻辑
 */
public class RequestSigner {

    /**
     * 构建带签名参数的 URL（client_type + app_client_version）
     */
    public static String buildSignedUrl(String actionUrl) {
        // Only client_type and app_client_version are added, and the keys sort to that order in
        // the URL.
        Map<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("client_type", ApiPaths.clientType);
        urlParam.put("app_client_version", AppInfoUtils.getVersionName(MyApplication.getContext()));
        return appendQueryParams(actionUrl, urlParam);
    }

    /**
     * RSA 加密参数
     *
     * @param urlParam 要加密的参数Map
     * @return Base64 编码的加密字符串
     */
    public static String encryptParamsRsa(Map<String, Object> urlParam) {
        // A null token routes to the RSA branch of encryptParams.
        return encryptParams(urlParam, null);
    }

    /**
     * AES/RSA 加密参数（可选择密钥）
     *
     * @param urlParam    要加密的参数Map
     * @param accessToken AES密钥（为null或空时使用RSA加密）
     * @return Base64 编码的加密字符串
     */
    public static String encryptParams(Map<String, Object> urlParam, String accessToken) {
        Gson gson = new Gson();
        Context context = MyApplication.getContext();
        long serviceTimeDelta = TimeErrandUtils.getServerTimeDelta();
        // The map passed in is modified: request_time and, on the token branch, the other added
        // fields remain in it after the call.
        urlParam.put("request_time", serviceTimeDelta + "");
        if (TextUtils.isEmpty(accessToken)) {
            String json = gson.toJson(urlParam);
            // The JSON is encrypted with ApiPaths.rsaKey, and Base64.DEFAULT output contains line
            // breaks.
            byte[] encryptByRsa = JCC.encryptByRsa(ApiPaths.rsaKey, 0, json.getBytes());
            if (encryptByRsa != null) {
                return new String(Base64.encode(encryptByRsa, Base64.DEFAULT));
            }
        } else {
            UserSession userSession = UserSession.getInstance(context);
            // Auth fields are added only for a session with a uid. An empty app_auth_token is
            // still put, and app_token_type is then set to "hash".
            if (null != userSession && userSession.getPassportInfo() != null && !TextUtils.isEmpty(userSession.getPassportInfo().uid)) {
                urlParam.put("app_auth_token", userSession.getPassportInfo().app_auth_token);
                if (TextUtils.isEmpty(userSession.getPassportInfo().app_auth_token)) {
                    urlParam.put("app_token_type", "hash");
                }
            }
            urlParam.put("os_version", Build.VERSION.RELEASE);
            urlParam.put("app_client_version", AppInfoUtils.getVersionName(MyApplication.getContext()));
            urlParam.put("open_mmid", DeviceIdHelper.getInstance(context).getDeviceId());
            urlParam.put("app_source", ApiPaths.clientType);
            urlParam.put("network_type", NetworkInfoUtil.getNetworkType(context));
            RequestParamUtils.addStatisticsParams(urlParam);
            String json = gson.toJson(urlParam);
            // The access token's characters serve as the AES key.
            byte[] encryptByRsa = JCC.encryptByAes(accessToken.toCharArray(), json.getBytes());
            if (encryptByRsa != null) {
                return new String(Base64.encode(encryptByRsa, Base64.DEFAULT));
            }
        }
        return "";
    }

    /**
     * 按 key 排序拼接 URL 参数（签名用）
     *
     * @param actionUrl 基础 URL
     * @param urlParam  URL 参数 Map
     * @return 拼接后的 URL 字符串
     */
    public static String appendQueryParams(String actionUrl, Map<String, ?> urlParam) {
        // Keys sort lexicographically, so {version=1, client_type=x} becomes
        // "?client_type=x&version=1".
        Object[] key_arr = urlParam.keySet().toArray();
        // 对key排序
        Arrays.sort(key_arr);
        // 拼接参数
        StringBuilder url = new StringBuilder(actionUrl);
        // "?" is added only if absent. When the URL already has a query, the first parameter is
        // joined with "&" because the text no longer ends with "?".
        if (!actionUrl.contains("?")) {
            url.append("?");
        }
        for (Object key : key_arr) {
            if (urlParam.get(key) != null) {
                String str = urlParam.get(key).toString();

                // Null and empty values are skipped entirely, key included.
                if (!TextUtils.isEmpty(str)) {
                    if (!url.toString().endsWith("?")) {
                        url.append("&");
                    }
                    url.append(key).append("=");
                    try {
                        // URLEncoder uses form encoding, and the replacements turn its output into
                        // RFC 3986 style: "a b*~" encodes to "a+b*%7E" and ends up as "a%20b%2A~".
                        str = URLEncoder.encode(str, "UTF-8");
                        str = str.replace("+", "%20");
                        str = str.replace("%7E", "~");
                        str = str.replace("*", "%2A");
                    } catch (UnsupportedEncodingException e) {
                        try {
                            // GBK is the fallback charset; if that also fails, the raw value is
                            // appended unencoded.
                            str = URLEncoder.encode(str, "GBK");
                        } catch (UnsupportedEncodingException e1) {
                        }
                    }
                    url.append(str);
                }
            }
        }
        return url.toString();
    }
}
