/*
 * Turns Base64 text into a Bitmap. The one-argument form decodes with Base64.DEFAULT. Any
 * exception thrown while decoding is caught and the method returns null, as it also does when
 * BitmapFactory cannot read the bytes.
 */
package cn.albevex.cityquan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64BitmapUtils {

    public static Bitmap decodeBase64Bitmap(String str) {
        return decodeBase64Bitmap(str, Base64.DEFAULT);
    }

    public static Bitmap decodeBase64Bitmap(String str, int flags) {
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(str, flags);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
