/*
 * Static helpers that read facts about the app through JCC's application context: a bundled asset,
 * manifest meta-data values, the signing certificate and its public key, and the debuggable flag.
 * Apart from getContext, each method returns an empty string, null or false when the context is
 * absent or a lookup fails, rather than throwing. getPublicKey builds on getSign and parses its
 * bytes as an X.509 certificate.
 */
package cn.albevex.framework.jnibridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;

import cn.albevex.hookapi.PrivacyApiHookStub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CCJ {



    public static Context getContext() {
        return JCC.getAppContext();
    }

    public static byte[] getMonalisa() {
        return readAssetsFile("monalisa.jpg");
    }

    public static String getManifestMeta(String key) {
        String value = null;
        Context context = JCC.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a missing key also yields null,
            // and either case becomes "".
            value = appInfo.metaData != null ? appInfo.metaData.getString(key) : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value != null ? value : "";
    }

    public static byte[] getPublicKey() {
        byte[] sign = getSign();
        if (sign == null) {
            return null;
        }
        try {
            X509Certificate certificate =
                    (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(sign));
            // Returns the key in its standard encoded form; a parse failure falls through to null.
            return certificate.getPublicKey().getEncoded();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isDebugable() {
        Context context = JCC.getAppContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Tests only the FLAG_DEBUGGABLE bit of the application flags.
        return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static byte[] getSign() {
        Context context = JCC.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            // Package info is fetched through PrivacyApiHookStub rather than directly from the
            // package manager, and only the first signature is used.
            Signature[] signatures =PrivacyApiHookStub.getPackageInfo(context.getPackageManager(),
                    context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return signatures[0] != null ? signatures[0].toByteArray() : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static byte[] readAssetsFile(String fileName) {
        byte[] data = null;
        Context context = JCC.getAppContext();
        if (context == null) {
            return data;
        }
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            // The size reported by available() is taken as the full asset length and fixes the
            // buffer size.
            int length = inputStream.available();
            data = new byte[length];
            int readLength = 0;
            int read_size = 0;
            // Reads continue until -1 or until the buffer is full. For example, with length 10,
            // reads of 6 and then 4 bring readLength to 10; the next read asks for 0 bytes and
            // returns 0, and readLength < length then ends the loop.
            while ((read_size = inputStream.read(data, readLength, length - readLength)) != -1 &&
                    readLength < length) {
                readLength += read_size;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure yields null rather than a partly filled buffer.
            data = null;
        } finally {
            if (inputStream != null) {
                try {
                    // A failure to close is ignored, so data read before the close is still
                    // returned.
                    inputStream.close();
                } catch (IOException e) {
                }

            }
        }
        return data;
    }


}
