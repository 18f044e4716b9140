package app.feedback;

/**
 * Lower-case hex text of bytes.
 */
public abstract class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** Two hex digits a byte; null for null. */
    public static String toHex(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[i * 2] = DIGITS[(data[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[data[i] & 0x0f];
        }
        return new String(out);
    }
}
