/*
 * Builds a signature token for a request. genToken keeps only the parameters whose value is not
 * null, not a byte array and not empty as text, and passes them as strings to nativeGenToken.
 * nativeGenToken joins the method id and those pairs in key order and returns the HMAC-SHA1 of
 * that text under the secret.
 */
package cn.albevex.sdk.framework.jnibridge;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class JCC {

    /**
     * 生成token
     * 值为null、空字符串或byte[]的参数不参与计算
     */
    public static String genToken(Map<String, Object> params, String secret, int methodId) {
        Map<String, Object> keyPairs = new HashMap<String, Object>();

        // The keys are sorted and later cast to String in the put below; a key that is not a
        // String throws ClassCastException, and genToken does not catch it.
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        for (Object key : keys) {
            Object value = params.get(key);
            // Any other value becomes text through String.valueOf, so 0 or false is kept as "0" or
            // "false"; only a value whose text is empty is skipped.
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
     * 根据网络请求参数生成一个token: the lower-case hex HMAC-SHA1, keyed with the secret, of the
     * method id followed by the pairs in key order ("10&a=1&b=2"); "" when it cannot be made.
     */
    private static String nativeGenToken(Map<String, Object> keyPairs, String secret, int methodId) {
        StringBuilder text = new StringBuilder().append(methodId);
        // The TreeMap supplies the ascending key order, because the HashMap from genToken keeps
        // none; methodId 3 with {x=true, k=5} gives "3&k=5&x=true".
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(keyPairs).entrySet()) {
            text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high half first, and masking with 0xf keeps
                // sign extension out, so the byte 0xA5 becomes "a5".
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
