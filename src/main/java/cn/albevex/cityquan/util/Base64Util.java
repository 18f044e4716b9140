package cn.albevex.cityquan.util;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class Base64Util {

	private Base64Util() {
	}

	public static String encode(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
