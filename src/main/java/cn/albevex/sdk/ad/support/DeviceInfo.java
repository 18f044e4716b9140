/*
 * Builds and caches device identifiers (IMEI, Android ID, a Build-based UUID and a combined unique
 * id) in a process-wide singleton. setContext must run before any getter, since every lookup reads
 * the stored application context. getUniqueId first asks DeviceIdUtil for a saved id and otherwise
 * derives one from getImei or getFallbackUuid plus the cached MAC address. It then hashes the
 * result with Md5, appends two check characters and saves it back. Each result is kept in a field,
 * so later calls return the cached value without querying the system again.
 */
package cn.albevex.sdk.ad.support;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.hookapi.PrivacyApiHookStub;
import cn.albevex.sdk.ad.util.DeviceIdUtil;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Volatile so that the unsynchronized first null check in getInstance never sees a half-built
     * object.
     */
    private volatile static DeviceInfo instance;
    private String androidId;
    private String imei;
    private String uniqueId;
    private Context context;

    private DeviceInfo() {
    }

    /**
     * Results are cached only when non-empty, so a failed lookup is retried on the next call.
     */
    private String getImei() {
        if (!TextUtils.isEmpty(this.imei)) {
            return this.imei;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26 and up both SIM slots are read, and the lexicographically smaller
                // non-empty IMEI is kept so the choice stays stable across calls.
                this.imei = minNonEmpty(PrivacyApiHookStub.getImei(tm, 0), PrivacyApiHookStub.getImei(tm,1));
            } else {
                // Below API 26 the radio property is tried first; it may hold one IMEI or two
                // separated by a comma, e.g. "A,B" becomes minNonEmpty("A","B").
                String imei = getSystemProperty("ril.gsm.imei");
                if (!TextUtils.isEmpty(imei)) {
                    String[] ii = imei.split(",");
                    if (ii.length == 2) {
                        imei = minNonEmpty(ii[0], ii[1]);
                    }else
                        imei = ii[0];
                    this.imei = imei;
                    // the system property result is returned without the fallback below
                    return this.imei;
                }
                String imei1 = PrivacyApiHookStub.getDeviceId(tm);
                // Values shorter than 15 characters are blanked, so minNonEmpty discards them in
                // favour of the other slot.
                if(imei1 !=null && imei1.length() < 15)
                        imei1 = "";

                String imei2;
                try {
                    // The slot-indexed getDeviceId(int) overload is looked up reflectively, and
                    // any failure here only blanks the second slot.
                    Method getDeviceId = tm.getClass().getMethod("getDeviceId", Integer.TYPE);
                    imei2 = (String) PrivacyApiHook.macInvoke(getDeviceId, tm, Integer.valueOf(1));
                    if(imei2 != null &&  imei2.length() < 15)
                        imei2 = "";
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    imei2 = "";
                }
                this.imei = minNonEmpty(imei1, imei2);
            }
        } catch (Exception ex) {

        }
        // Last resort when every path above failed or left the IMEI empty; the result may still be
        // null or empty.
        try {
            if (TextUtils.isEmpty(this.imei)) {
                TelephonyManager tmx = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imeix = PrivacyApiHookStub.getDeviceId(tmx);
                this.imei = imeix;
            }
        } catch (Exception ex) {

        }
        return this.imei;
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context){
        // Keeps the application context rather than the caller's, so a passed Activity is not held
        // by the singleton.
        this.context = context.getApplicationContext();
    }

    public String getUniqueId() {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        // A previously saved id takes priority, so the derived value below is computed at most
        // once per saved state.
        DeviceIdUtil deviceIdUtil = new DeviceIdUtil();
        uniqueId = deviceIdUtil.getDeviceId(context);
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        StringBuilder builder = new StringBuilder();
        String imei = getImei();
        if (!TextUtils.isEmpty(imei)) {
            builder.append(imei.trim());
        } else {
            builder.append(getFallbackUuid());
        }
        // The MAC address is appended to the IMEI or the fallback UUID before hashing, so both
        // feed the 32-character hex digest.
        builder.append(AdInfoCache.getInstance().getMacAddress().trim());
        uniqueId = Md5.md5(builder.toString());

        // Two check characters are added: even-indexed byte codes are summed into value1 and
        // odd-indexed into value2, each taken mod 16, e.g. a sum of 1601 picks index 1, '1'. Hex
        // digits are positive ASCII codes, so the indices stay in 0..15 and the final id is 34
        // characters long.
        byte[] bytes = this.uniqueId.getBytes();
        int value1 = 0;
        int value2 = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (i % 2 == 0) {
                value1 += bytes[i];
            } else {
                value2 += bytes[i];
            }
        }
        char[] mChars = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int index1 = value1 % 16;
        int index2 = value2 % 16;
        uniqueId += ("" + mChars[index1] + mChars[index2]);
        if (!TextUtils.isEmpty(uniqueId)) {
            deviceIdUtil.saveDeviceId(context, uniqueId);
        }
        return uniqueId;
    }

    /**
     * Builds a pseudo-IMEI string: "35", then thirteen digits, each the length of a Build field
     * mod 10 (a 6-letter brand gives 6), then the Android ID. A null Android ID is appended as the
     * text "null". The hash of this string becomes the UUID's high bits and the serial's hash
     * becomes its low bits.
     */
    public String getFallbackUuid() {
        StringBuilder number = new StringBuilder();
        number.append("35");
        number.append(Build.BOARD.length() % 10);
        number.append(Build.BRAND.length() % 10);
        number.append(Build.CPU_ABI.length() % 10);
        number.append(Build.DEVICE.length() % 10);
        number.append(Build.DISPLAY.length() % 10);
        number.append(Build.HOST.length() % 10);
        number.append(Build.ID.length() % 10);
        number.append(Build.MANUFACTURER.length() % 10);
        number.append(Build.MODEL.length() % 10);
        number.append(Build.PRODUCT.length() % 10);
        number.append(Build.TAGS.length() % 10);
        number.append(Build.TYPE.length() % 10);
        number.append(Build.USER.length() % 10);
        number.append(getAndroidId());
        try {
            String iId;
            if(Build.VERSION.SDK_INT >= 26)
                iId = PrivacyApiHookStub.getSerial();
            else
                iId = PrivacyApiHookStub.getSerialForN();
            return new UUID(number.toString().hashCode(),
                    iId.hashCode()).toString();
        }catch (Exception ex){
            return new UUID(number.toString().hashCode(),
                    -905839116).toString();
        }
    }

    /**
     * Reads a hidden system property reflectively, with an empty default; any reflection failure
     * also yields an empty string.
     */
    private static String getSystemProperty(String propName) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) PrivacyApiHook.macInvoke(get, clazz, propName, "");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Prefers whichever argument is non-empty; when both are set it returns the smaller by
     * String.compareTo, e.g. ("862","861") gives "861", ("", "861") gives "861", and two empties
     * give "".
     */
    private static String minNonEmpty(String s1, String s2) {
        boolean t1 = TextUtils.isEmpty(s1);
        boolean t2 = TextUtils.isEmpty(s2);
        if (t1 && t2) {
            return "";
        } else if (t1 || t2) {
            return t1 ? s2 : s1;
        } else if (s1.compareTo(s2) <= 0) {
            return s1;
        } else
            return s2;
    }

    public String getAndroidId() {
        // Only non-null values are cached; a failed lookup leaves the field null and is retried
        // next time.
        if (this.androidId != null) {
            return this.androidId;
        }
        try {
            this.androidId = PrivacyApiHookStub.getSystemString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
        } catch (Exception ex) {

        }


        return this.androidId;

    }
}
