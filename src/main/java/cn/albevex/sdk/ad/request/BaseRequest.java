/*
 * Builds signed GET requests for the ad service and turns their responses into callbacks on the
 * main thread. Callers assemble parameters, for example from buildCommonParams. get then strips
 * empty values, URL-encodes the rest and adds an upper-cased sign before sendGet queues the call
 * on the shared HttpClient. Responses with HTTP 200 are unescaped, parsed as JSON and routed by
 * their "code" field, while other statuses and transport failures are mapped to RequestErrorCode
 * values. Every callback is posted through mainHandler, and subclasses register calls with
 * addPendingCall so that cancelAll can cancel them.
 */
package cn.albevex.sdk.ad.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.albevex.sdk.ad.support.AdInfoCache;
import cn.albevex.sdk.ad.support.DeviceInfo;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.ad.util.JsonUtils;
import cn.albevex.sdk.framework.jnibridge.JCC;
import cn.albevex.sdk.http.HttpClient;
import cn.albevex.sdk.http.Request2;
import cn.albevex.sdk.http.Response2;
import cn.albevex.sdk.http.call.Call2;
import cn.albevex.sdk.http.call.Callback2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseRequest {

    /**
     * Comes from RequestClientHolder, so every request object uses the same HttpClient and its
     * socket factory.
     */
    private final HttpClient httpClient;
    /**
     * Bound to the main looper: results are posted here so callbacks run on the main thread,
     * whatever thread the HTTP callback used.
     */
    private final Handler mainHandler;
    /**
     * Holds only calls passed to addPendingCall; send does not add its calls here, so cancelAll
     * affects only registered calls.
     */
    private final List<Call2> pendingCalls;


    public BaseRequest() {
        httpClient = RequestClientHolder.getInstance().getClient();
        mainHandler = new Handler(Looper.getMainLooper());
        pendingCalls = new ArrayList<>();
    }


    /**
     * Signs the parameters, then sends them as a GET query; the returned call is already queued.
     */
    public Call2 get(String url, Map<String, String> params, RequestTimeout
            timeout, RequestCallback<JSONObject>
                             callback) {
        // When the map is non-empty, signParams rewrites the caller's map in place (removing empty
        // values, encoding the rest), so its raw values are not kept.
        params = signParams(params);
        return sendGet(url, params, timeout, callback);
    }

    /**
     * 公共参数：基本参数加设备参数
     */
    protected Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<String, String>(buildBaseParams());
        // Device values are added after the base values, so a shared key would take the device
        // value; the keys shown here do not overlap.
        params.putAll(buildDeviceParams());
        return params;
    }

    /**
     * Collects device fields from AdInfoCache, Build and the default locale. Values may be null or
     * empty at this point and signParams drops them later, while longitude and latitude are only
     * put when non-empty.
     */
    protected Map<String, String> buildDeviceParams() {
        AdInfoCache cache = AdInfoCache.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("device_type", cache.isTablet() ? "pad" : "phone");
        params.put("os", "ANDROID"); // 操作系统
        params.put("os_ver", Build.VERSION.RELEASE); // 手机Android 版本号
        params.put("mac", cache.getMacAddress()); // mac地址
        params.put("density", String.valueOf(cache.getDensity())); // 屏幕密度
        params.put("operator", cache.getOperatorCode()); // 运营商
        String networkType = cache.getNetworkType();
        params.put("net", networkType);// 网络类型
        params.put("orientation", cache.isLandscape() ? "horizontal" : "vertical"); // 屏幕方向
        params.put("vendor", Build.BRAND); // 手机制造商
        params.put("model", Build.MODEL); // 手机型号
        params.put("isboot", "1");

        // Uses the locale's country code, not its language.
        params.put("lan", Locale.getDefault().getCountry());

        // URL-encoded once, with the other values, by signParams.
        params.put("ua", cache.getUserAgent());// URL 编码后的 userAgent
        // The IP lookup is keyed by the network type read above, so both values come from the same
        // reading.
        params.put("ip", cache.getIpForType(networkType));
        params.put("adid", cache.getAndroidId());
        params.put("imei", cache.getImei()); // imei
        params.put("dvw", String.valueOf(cache.getScreenWidth()));// 屏幕宽度
        params.put("dvh", String.valueOf(cache.getScreenHeight()));// 屏幕高度
        params.put("device_id", DeviceInfo.getInstance().getUniqueId());// 设备唯一标识

        String longitude = cache.getLongitude();
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }

        String latitude = cache.getLatitude();
        if (!TextUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }
        return params;
    }


    /**
     * 清除Map中 key值对应的Value为空的键值对
     *
     * @param map
     * @return 传入的Map, 为空时返回新的HashMap
     */
    private Map<String, String> removeEmptyValues(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            Iterator<Map.Entry<String, String>> it = entries.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (TextUtils.isEmpty(entry.getValue())) {
                    it.remove();
                }
            }
        } else {
            return new HashMap<>();
        }
        return map;
    }

    /**
     * 基本参数
     */
    protected Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("sdk_ver", "1.0.2");
        // Whole seconds: 12345678 ms from currentTimeMillis becomes "12345".
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000)); // 当前时间
        params.put("content_type", "json");

        AdInfoCache cache = AdInfoCache.getInstance();
        params.put("appid", cache.getAppId());
        return params;
    }

    public Call2 sendGet(String url, Map<String, String> urlQueryParams,
            RequestTimeout timeout, RequestCallback<JSONObject> callback) {

        // A null timeout means 13000 for both read and connect; otherwise each value comes from
        // the RequestTimeout. The query map is sent as given, so a map passed straight to this
        // public method goes out unsigned.
        Request2 request = new Request2.Builder()
                .setUrl(url)
                .setMethod("GET")
                .setReadTimeout((timeout == null) ? 13000 : timeout.getReadTimeout())
                .setConnectTimeout((timeout == null) ? 13000 : timeout.getConnectTimeout())
                .addParams(urlQueryParams)
                .build();

        return send(request, callback);
    }


    /**
     * 将字符串中的unicode转义序列解码成对应字符
     *
     * @param theString 需要转码的字符串
     * @return 解码后的字符串, 解码失败时返回null
     */
    private String decodeUnicode(String theString) {
        // Null and strings with no backslash-u sequence are returned unchanged.
        if (null == theString || theString.indexOf("\\u") < 0) {
            return theString;
        }

        StringBuilder result = new StringBuilder(theString.length() >> 2);
        // Splitting on backslash-u turns a, backslash-u, 4e2dz into the parts "a" and "4e2dz". The
        // first four characters of each later part are the hex digits, and the rest is copied
        // after the decoded char.
        String[] parts = theString.split("\\\\u");
        // An empty leading part, from input that starts with an escape, adds nothing.
        if (parts[0].length() > 0) {
            result.append(parts[0]);
        }
        try {
            for (int i = 1; i < parts.length; i++) {
                // Parts shorter than four characters cannot hold an escape and are copied back
                // with backslash-u restored (else branch).
                if (parts[i].length() > 3) {
                    String z = parts[i].length() > 4 ? parts[i].substring(4)
                            : "";
                    char trans = 0;
                    String hexNum = parts[i].substring(0, 4);
                    int code = 0;
                    try {
                        //这个可能会发生异常，如果没发生异常才将其转为16进制
                        Integer.parseInt(hexNum, 16);
                    } catch (Exception e) {
                        // Non-hex digits such as "zz12" leave the sequence exactly as written.
                        result.append("\\u");
                        result.append(parts[i]);
                        continue;
                    }
                    // Sums each digit value times 16 to the power of its position: 4e2d gives
                    // 4*4096 + 14*256 + 2*16 + 13 = 20013.
                    for (int j = 0; j < hexNum.length(); j++) {
                        code += Integer.parseInt(String.valueOf(hexNum.charAt(j)),
                                16)
                                * (int) Math.pow(16, hexNum.length() - j - 1);
                    }
                    // Control characters, the double quote and the backslash stay escaped because
                    // the result is parsed as JSON next, and raw forms of them inside a JSON
                    // string would break or change that parse.
                    if (code < 0x20 || code == '"' || code == '\\') {
                        result.append("\\u");
                        result.append(parts[i]);
                        continue;
                    }
                    trans = (char) code;
                    result.append(trans);
                    result.append(z);
                } else {
                    result.append("\\u");
                    result.append(parts[i]);
                }
            }
        } catch (Exception e) {
            // Any other exception drops the whole result, so the caller passes null on to
            // JsonUtils.parseObject.
            AdLogger.info("\u7f16\u7801\u683c\u5f0f\u6709\u8bef\uff0c\u89e3\u7801\u5931\u8d25", e);
            return null;
        }
        return result.toString();
    }


    /**
     * 去除空值并对参数值做URL编码, 再计算sign值加入参数
     *
     * @param params GET请求中直接带有的参数
     * @return Map 的请求参数
     */
    protected final Map<String, String> signParams(Map<String, String> params) {
        // Null or empty input returns a new empty map with no sign key.
        if (params != null && !params.isEmpty()) {
            // Empty values must be removed before encoding, because URLEncoder.encode throws on a
            // null value; for a non-empty map both steps work on and return the caller's map.
            Map<String, String> signedParams = urlEncodeValues(removeEmptyValues(params));
            // The token is computed over a copy of the encoded values before sign is added, so
            // sign is never part of its own input; the result is upper-cased.
            String sign = JCC.genToken(new HashMap<>(signedParams), "mama_ad", 10).toUpperCase();
            signedParams.put("sign", sign);
            return signedParams;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Cancels each registered call and removes it in the same pass, leaving pendingCalls empty.
     */
    public final void cancelAll() {
        Iterator<Call2> it = pendingCalls.iterator();
        while (it.hasNext()) {
            Call2 call = it.next();
            call.cancel();
            it.remove();
        }
    }

    /**
     * Queues the request asynchronously and returns the call at once; when a callback is given,
     * each onResponse or onFailure leads to exactly one success or error notification.
     */
    private Call2 send(Request2 request, final RequestCallback<JSONObject> callback) {
        request.toString();

        final Call2 call = httpClient.newCall(request);
        call.enqueue(new Callback2() {
            @Override
            public void onResponse(Response2 response) {
                int code = response.getCode();
                String body;
                // Only status 200 is parsed as a body; any other status, including another 2xx
                // such as 201, goes to handleFailure with no throwable.
                if (code == 200) {
                    body = decodeUnicode(response.readBody());
                    handleBody(body);
                } else {
                    AdLogger.debug("\u7f51\u7edc\u6b63\u5e38\uff0c\u4f46\u8bf7\u6c42\u5931\u8d25 Response code = %s", code);
                    handleFailure(code, null, callback);
                }
            }

            @Override
            public void onFailure(Response2 response) {
                Throwable throwable = response.getException();
                int code = response.getCode();
                handleFailure(code, throwable, callback);
            }

            // A body that JsonUtils cannot parse yields EXCEPTION_DATA_PARSE ("-3"); otherwise the
            // JSON "code" field decides, with "0" as success.
            private void handleBody(String body) {
                JSONObject json = JsonUtils.parseObject(body);
                if (json == null) {
                    RequestErrorCode errorCode = RequestErrorCode.EXCEPTION_DATA_PARSE;
                    String code = errorCode.getCode();
                    String message = errorCode.getMessage();
                    notifyError(code, message, callback);
                } else {
                    String code = json.optString("code");
                    // optString gives an empty string for a missing key, so a reply without "code"
                    // is reported as an error carrying that empty code.
                    if ("0".equals(code)) {
                        notifySuccess(json, callback);
                    } else {
                        // 一定返回的是服务端返回的错误码
                        String message = json.optString("msg_cn");
                        notifyError(code, message, callback);
                    }
                }
            }
        });

        return call;
    }

    /**
     * 调用回调, 通知调用者请求成功
     *
     * @param json     json对象
     * @param callback 成功回调接口
     */
    private void notifySuccess(final JSONObject json, final RequestCallback<JSONObject> callback) {
        // 没有回调时直接返回
        if (null == callback) {
            return;
        }
        // Posting instead of calling directly delivers onSuccess on the main thread after this
        // HTTP callback has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(json);
            }
        });
    }

    /**
     * A code of -100 maps to EXCEPTION_CLEARTEXT_HTTP ("-4") when the throwable message contains
     * "Cleartext HTTP", and to CONNECT_FAIL ("-5") otherwise. Other codes map by HTTP band: 404
     * gives "-400", 503 gives "-500", and 201 or 0 gives UNKNOWN ("-2").
     */
    private void handleFailure(int code, Throwable throwable, RequestCallback<JSONObject> callback) {

        RequestErrorCode errorCode;
        if (-100 == code) {
            if (throwable == null || throwable.getMessage() == null) {
                errorCode = RequestErrorCode.CONNECT_FAIL;
            } else {
                if ((throwable.getMessage()).contains("Cleartext HTTP")) {
                    errorCode = RequestErrorCode.EXCEPTION_CLEARTEXT_HTTP;
                } else {
                    errorCode = RequestErrorCode.CONNECT_FAIL;
                }
            }
        } else {
            if (code >= 400 && code < 500) {
                errorCode = RequestErrorCode.CLIENT_ERROR;
            } else if (code >= 500) {
                errorCode = RequestErrorCode.REMOTE_ERROR;
            } else {
                errorCode = RequestErrorCode.UNKNOWN;
            }
        }

        String pollingCode = errorCode.getCode();
        String msg = errorCode.getMessage();

        notifyError(pollingCode, msg, callback);
    }

    /**
     * Posted to the main thread like notifySuccess; code is either a RequestErrorCode string or
     * the server's own code from handleBody.
     */
    private void notifyError(final String code, final String message, final RequestCallback<JSONObject> callback) {
        // 没有回调时直接返回
        if (null == callback) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(String.valueOf(code), message);
            }
        });
    }

    /**
     * Subclasses pass calls returned by get or sendGet here so that cancelAll can reach them.
     */
    protected final void addPendingCall(Call2 call) {
        pendingCalls.add(call);
    }

    /**
     * 给Map中传入的参数的value值进行URL编码
     *
     * @param params
     * @return 请求参数
     */
    private Map<String, String> urlEncodeValues(Map<String, String> params) {
        // Encodes each value in place through entry.setValue and returns the same map; values must
        // be non-null, which removeEmptyValues ensures beforehand.
        if (params.isEmpty()) {
            return params;
        } else {
            Iterator<Map.Entry<String, String>> i = params.entrySet().iterator();
            while (true) {
                if (!i.hasNext()) {
                    break;
                }
                Map.Entry<String, String> entry = i.next();
                String value = entry.getValue();
                String encoded = null;
                try {
                    // If UTF-8 is reported unsupported, the failure is logged and the value is
                    // left unencoded.
                    encoded = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    AdLogger.info("\u7f16\u7801\u5931\u8d25", e);
                }

                if (encoded != null) {
                    // URLEncoder writes a space as '+' and a literal '+' as %2B, so only spaces
                    // change here: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
                    encoded = encoded.replaceAll("\\+", "%20");
                    entry.setValue(encoded);
                }
            }
            return params;
        }
    }

}
