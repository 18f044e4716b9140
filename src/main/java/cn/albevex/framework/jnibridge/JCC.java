package cn.albevex.framework.jnibridge;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's crypto bridge, written in Java with javax.crypto.
 * <p>
 * AES: AES/ECB/PKCS5Padding; the key is the UTF-8 bytes of the given characters when they are
 * 16, 24 or 32 bytes long, otherwise the first 16 bytes of their SHA-256.
 * <p>
 * RSA: RSA/ECB/PKCS1Padding, in blocks; the key text is Base64 of an X.509 public key or a
 * PKCS#8 private key. Mode 0 reads it as a public key first, mode 1 as a private key first, and
 * either falls back to the other form.
 * <p>
 * Every method returns null when the key or the data does not fit.
 */
public class JCC {

    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static Context appContext;

    /**
     * Keeps the application context for the native-side callbacks in {@link CCJ}.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static byte[] encryptByAes(char[] key, byte[] data) {
        return aes(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptByAes(char[] key, byte[] data) {
        return aes(Cipher.DECRYPT_MODE, key, data);
    }

    public static byte[] encryptByAesWithKey(char[] key, byte[] data) {
        return encryptByAes(key, data);
    }

    public static byte[] encryptByRsa(String key, int mode, byte[] data) {
        return rsa(Cipher.ENCRYPT_MODE, key, mode, data);
    }

    public static byte[] decryptByRsa(String key, int mode, byte[] data) {
        return rsa(Cipher.DECRYPT_MODE, key, mode, data);
    }

    private static byte[] aes(int opmode, char[] key, byte[] data) {
        if (key == null || key.length == 0 || data == null) {
            return null;
        }
        try {
            byte[] keyBytes = new String(key).getBytes(StandardCharsets.UTF_8);
            if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyBytes);
                keyBytes = new byte[16];
                System.arraycopy(digest, 0, keyBytes, 0, 16);
            }
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(opmode, new SecretKeySpec(keyBytes, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] rsa(int opmode, String keyText, int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        Key key = parseRsaKey(keyText, mode != 1);
        if (key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(opmode, key);
            int keyBytes = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
            // PKCS#1 v1.5 padding takes 11 bytes of every encrypted block
            int block = opmode == Cipher.ENCRYPT_MODE ? keyBytes - 11 : keyBytes;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Key parseRsaKey(String keyText, boolean publicFirst) {
        if (keyText == null) {
            return null;
        }
        byte[] encoded;
        try {
            encoded = Base64.decode(keyText, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        Key key = publicFirst ? publicKey(encoded) : privateKey(encoded);
        if (key == null) {
            key = publicFirst ? privateKey(encoded) : publicKey(encoded);
        }
        return key;
    }

    private static Key publicKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    private static Key privateKey(byte[] encoded) {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }
}
