/*
 * Turns request parameters into a Base64 string of AES-encrypted bytes with the line breaks
 * removed; the parameters come either as a map that Gson serializes to JSON or as a ready string.
 * Every overload ends in encryptByAes(String, int). For TYPE_PAPI that method also keeps the last
 * result and its time in static fields, and hands that result back for up to an hour.
 */
package cn.albevex.framework.tools;

import android.text.TextUtils;
import android.util.Base64;

import cn.albevex.framework.jnibridge.JCC;

import com.google.gson.Gson;

import java.util.Map;

public class EncryptAesHelper {
    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PAPI = 1;
    public static final int TYPE_OTHER = 2;


    /**
     * Created on the first map call and reused by every later call.
     */
    private static Gson gsonUtil;


    public static String encryptByAes(Map<String, Object> map) {
        return encryptByAes(map, TYPE_DEFAULT);
    }

    public static String encryptByAes(Map<String, Object> map, int TYPE) {
        if (gsonUtil == null) {
            gsonUtil = new Gson();
        }
        String mParams = gsonUtil.toJson(map);
        return encryptByAes(mParams, TYPE);
    }

    public static String encryptByAes(String mParams) {
        return encryptByAes(mParams, TYPE_DEFAULT);
    }

    public static long papiTimeStamp;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, which is one hour.
     */
    public static final long PAPI_VALID_TIME = 1000 * 60 * 60;

    public static String PAPI_CACHE = "";

    /**
     * A timestamp of zero means no PAPI result has been stored yet. Example: stored at 5,000 ms
     * and checked at 3,605,000 ms gives a gap of 3,600,000, which is not below the limit, so the
     * cache is not used.
     */
    private static boolean isUseCache() {
        if (papiTimeStamp == 0) return false;
        long cur = System.currentTimeMillis();
        boolean needtime = cur - papiTimeStamp < PAPI_VALID_TIME;
        return needtime;
    }

    public static String encryptByAes(String mParams, int TYPE) {
        String mEncrypt = "";
        if (TextUtils.isEmpty(mParams))
            return mEncrypt;
        // Within the hour the cached string is returned for any mParams, and no encryption runs.
        if (TYPE == TYPE_PAPI && !TextUtils.isEmpty(PAPI_CACHE) && isUseCache()) {
            return PAPI_CACHE;
        }
        try {
            byte[] encryptData = JCC.encryptByAesWithKey(AES_KEY.toCharArray(), mParams.getBytes());
            if (encryptData != null)
                mEncrypt = new String(Base64.encode(encryptData, Base64.DEFAULT));
            if (TextUtils.isEmpty(mEncrypt))
                return "";
            // Base64.DEFAULT splits its output into lines, so the newlines are removed to give one
            // continuous string.
            mEncrypt = mEncrypt.replaceAll("\\n", "");
            if (TYPE == TYPE_PAPI) {
                papiTimeStamp = System.currentTimeMillis();
                PAPI_CACHE = mEncrypt;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return mEncrypt;
    }
}
