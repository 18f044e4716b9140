package cn.albevex.jssdk.util;

public class StringUtil {

    /** True for null, "" and blank text. */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
