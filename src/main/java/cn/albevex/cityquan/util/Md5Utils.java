/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters. Each byte becomes two characters: its high nibble, then its low nibble.
 */
package cn.albevex.cityquan.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class Md5Utils {
    /**
     * md5加密，返回小写十六进制字符串；null或空串原样返回
     */
    public static String md5(String s) {
        if (null != s && !s.equals("")) {
            try {
                MessageDigest algorithm = MessageDigest.getInstance("MD5");
                char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                        '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                byte[] messageDigest = algorithm.digest(s.getBytes("UTF8"));
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; ++i) {
                    // byte要转成正数
                    hexString.append(hexDigits[(messageDigest[i] & 0xff) / 16]);
                    // Example: the byte -1 masks to 255. 255 / 16 = 15 and 255 % 16 = 15, which
                    // gives "ff". Unmasked, -1 % 16 is -1, an invalid array index.
                    hexString.append(hexDigits[(messageDigest[i] & 0xff) % 16]);
                }
                s = hexString.toString();
            } catch (Exception e) {
            }
        }
        // If any step throws, s is never reassigned, so the caller gets the original input back.
        // Callers cannot tell it apart from a hash.
        return s;
    }
}
