/*
 * Adds shared request fields such as version, channel, time, source and app to a caller's
 * parameter map, then signs it. The signature either becomes a token placed back in the map or a
 * sign field. Each builder mutates the map it is given, drops null and blank values before
 * signing, and adds the encrypted statistics field. The signature comes from
 * DimenUtils.generateSign over the cleaned map, with a mode and length chosen by each caller.
 */
package app.request;

import android.text.TextUtils;

import config.ApiPaths;
import app.time.AppUpdateStore;
import app.user.UserSession;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.AppConfigConstants;
import cn.albevex.cityquan.util.AppInfoUtils;
import cn.albevex.cityquan.util.NetworkUtils;
import cn.albevex.cityquan.util.OaidUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.framework.tools.EncryptAesHelper;
import sign.DimenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestParamUtils {


    /**
     * Adds the shared parameters and a token signed with length 17, then puts everything in the
     * query string. The caller's map is changed. The maps here are taken raw, because callers
     * pass both Map<String, String> and Map<String, Object>; every value added is a String.
     */
    public static String buildSignedUrl(String url, Map params_) {
        // params_ now refers to the same map, filled with the shared fields and holding the token.
        params_ = addCommonParams(params_, 17);
        return NetworkUtils.appendQueryParams(url, params_);
    }

    public static String buildUrlWithToken(String url, Map params_) {
        return appendToken(url, params_, 17);
    }

    /**
     * The URL comes back unchanged; the shared fields and token land only in the caller's map.
     */
    public static String appendToken(String url, Map params_, int i) {
        params_ = addCommonParams(params_, i);
        return url;
    }

    public static String buildSignedPostUrl(String url, Map params) {
        String hash = UserSession.getInstance(MyApplication.getContext()).getHash();
        String mmid = AppUpdateStore.getInstance(MyApplication.getContext()).getChannel();
        String uid = UserSession.getInstance(MyApplication.getContext()).getUid();

        // uid, hash and open_mmid are added only when known and only when the caller has not set
        // them, so a caller's own value wins; ver, source, app and t below are always overwritten.
        if (!TextUtils.isEmpty(uid) && !params.containsKey("uid")) {
            params.put("uid", uid);
        }

        if (!TextUtils.isEmpty(hash) && !params.containsKey("hash")) {
            params.put("hash", hash);
        }

        if (!TextUtils.isEmpty(mmid) && !params.containsKey("open_mmid")) {
            params.put("open_mmid", mmid);
        }

        params.put("ver", AppInfoUtils.getVersionName(MyApplication.getContext()));
        params.put("source", MyApplication.mode);
        params.put("app", AppConfigConstants.APP_CONSTANT);
        params.put("t", TimeUtils.elapsedSeconds(
                AppUpdateStore.getInstance(MyApplication.getContext()).getTimeErrand()));
        addStatisticsParams(params);
        // Signs with mode 0 and length 20 after empty values are removed, so the token covers the
        // statistics field but not itself.
        String s = DimenUtils.generateSign(removeEmptyValues(params), 0, 20);
        params.put("token", s);
        url = NetworkUtils.appendQueryParams(url, params);
        return url;
    }

    public static Map<String, Object> withDefaultParams(Map params){
        // A fresh key of length 15 is generated, and the sign uses the same length.
        String key = DimenUtils.generateKey(15);
        return addSignParams(params, key, 15);
    }

    public static Map<String, Object> addSignParams(Map<String, Object> params, String key, int length){
        params.put("key", key);
        params.put("ver", AppInfoUtils.getVersionName(MyApplication.getContext()));
        params.put("t", TimeUtils.elapsedSeconds(
                AppUpdateStore.getInstance(MyApplication.getContext()).getTimeErrand()));
        params.put("open_mmid", AppUpdateStore.getInstance(MyApplication.getContext()).getChannel());

        // Unlike the token builders, this signs with mode 1, and the statistics field is added
        // afterwards, so the sign does not cover it.
        final String sign = DimenUtils.generateSign(removeEmptyValues(params), 1, length);
        params.put("sign", sign);
        addStatisticsParams(params);
        return params;
    }

    private static Map<String, Object> addCommonParams(Map<String, Object> params, int l) {
        params.put("open_mmid", AppUpdateStore.getInstance(MyApplication.getContext()).getChannel());
        params.put("ver", AppInfoUtils.getVersionName(MyApplication.getContext()));
        // A site the caller already put in the map is kept; the other shared fields are
        // overwritten.
        if (!params.containsKey("site")) {
            params.put("site", ApiPaths.getInstance().getId());
        }
        params.put("source", MyApplication.mode);
        params.put("app", AppConfigConstants.APP_CONSTANT);
        params.put("t", TimeUtils.elapsedSeconds(
                AppUpdateStore.getInstance(MyApplication.getContext()).getTimeErrand()));
        addStatisticsParams(params);
        String s = DimenUtils.generateSign(removeEmptyValues(params), 0, l);
        params.put("token", s);
        return params;
    }

    /**
     * 去除value为null或空白字符串的键
     */
    public static Map<String, Object> removeEmptyValues(
            Map params) {
        // Removal goes through the iterator in place, so the returned map is the argument itself;
        // only null values and blank strings go, and non-String values such as numbers stay.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getValue() == null) {
                iterator.remove();
                continue;
            }
            if ((entry.getValue() instanceof String) && StringUtils.isBlankOrNull((String) entry.getValue())) {
                iterator.remove();
            }
        }
        return params;
    }

    public static String urlEncode(String stringValue) {
        try {
            // URLEncoder produces form encoding, so three marks are rewritten: "a b*~" encodes to
            // "a+b*%7E" and then becomes "a%20b%2A~".
            stringValue = URLEncoder.encode(stringValue, "UTF-8")
                    .replace("+", "%20").replace("*", "%2A")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            // On this exception, the input is returned unencoded.
            e.printStackTrace();
        }
        return stringValue;
    }

    public static Map<String, Object> addStatisticsParams(Map<String, Object> params){
        // Only the oaid goes into the inner map, which is encrypted with mode 1 into the single
        // statistics value.
        Map<String, Object> param = new HashMap<>();
        param.put("statistics_oaid", OaidUtils.oaid);
        params.put("statistics_app_params", EncryptAesHelper.encryptByAes(param, 1));
        return params;
    }
}
