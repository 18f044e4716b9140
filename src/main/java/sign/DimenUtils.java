package sign;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signer: the token/sign values of the API requests and the random request key.
 * <p>
 * A sign is the lower-case hex HMAC-SHA1, under the signing secret, of the mode followed by the
 * non-empty parameters sorted by name ("0&a=1&b=2"), cut to the asked length. The secret is a
 * placeholder, not the product's.
 */
public class DimenUtils {

    /** Placeholder for the signing secret. */
    private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";

    private static final String KEY_CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final SecureRandom random = new SecureRandom();

    /**
     * @param params the request parameters; null values and empty texts are left out
     * @param mode   0 for the query token, 1 for the sign of a keyed request
     * @param length how many hex characters to return (at most 40)
     */
    public static String generateSign(Map<String, ?> params, int mode, int length) {
        StringBuilder text = new StringBuilder().append(mode);
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            if (value.length() > 0) {
                text.append('&').append(entry.getKey()).append('=').append(value);
            }
        }
        String hex;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGN_SECRET.getBytes("UTF-8"), "HmacSHA1"));
            hex = toHex(mac.doFinal(text.toString().getBytes("UTF-8")));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            return "";
        }
        return length < hex.length() ? hex.substring(0, length) : hex;
    }

    /**
     * A random key of letters and digits, sent as the "key" parameter of a signed request.
     */
    public static String generateKey(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
