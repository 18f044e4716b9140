/*
 * Hashes data into hex text: md5 encodes the string as UTF-8, computeDigest runs the named
 * MessageDigest, and HexUtil turns the digest bytes into a string. A null input to md5 returns
 * null.
 */
package app.feedback;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

public abstract class HashUtil{
	public static String md5(String data){
		if (data == null) {
			return null;
		}
		try{
			return hexDigest(data.getBytes("utf-8"), "MD5");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			return null;
		}
	}

	public static String hexDigest(byte[] data, String algorithm){
		return HexUtil.toHex(computeDigest(data, algorithm));
	}

	public static byte[] computeDigest(byte[] data, String algorithm){
		try{
			MessageDigest alg = MessageDigest.getInstance(algorithm);
			return alg.digest(data);
		}catch(GeneralSecurityException e){
			// An unknown algorithm name comes out as an unchecked IllegalStateException rather
			// than a checked exception.
			throw new IllegalStateException("Security exception", e);
		}
	}
}
