package cn.albevex.sdk.framework.jnibridge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JCC {

    static {
        System.loadLibrary("adframework");
    }

    /**
     * 生成token
     * 值为null、空字符串或byte[]的参数不参与计算
     */
    public static String genToken(Map<String, Object> params, String secret, int methodId) {
        Map<String, Object> keyPairs = new HashMap<String, Object>();

        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        for (Object key : keys) {
            Object value = params.get(key);
            if (value != null && !(value instanceof byte[])) {
                String strValue = String.valueOf(value);
                if (!strValue.equals("")) {
                    keyPairs.put((String) key, strValue);
                }
            }
        }
        return nativeGenToken(keyPairs, secret, methodId);
    }

    /**
     * 根据网络请求参数生成一个token
     */
    private static native String nativeGenToken(Map<String, Object> keyPairs, String secret, int methodId);

}
