/*
 * Produces and caches a device identifier. It first reads a value stored through
 * SystemPropertiesStore (when storage read permission is held), then one from AppPrefs, and only
 * otherwise builds a new one. A new identifier comes from an MD5 of the IMEI (or, failing that, an
 * OAID or pseudo-unique id) joined with the WLAN MAC, plus two derived hex characters, and is then
 * persisted. One lazily created instance keeps the first Context it is given. The IMEI values are
 * static, so they are shared across calls and survive between them.
 */
package cn.albevex.cityquan.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.albevex.hookapi.PrivacyApiHook;
import cn.albevex.hookapi.PrivacyApiHookStub;
import app.device.DeviceId;
import app.filelog.SystemPropertiesStore;
import app.prefs.AppPrefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceIdHelper{
	static DeviceIdHelper instance;
	private Context context;
	public String deviceId;
	private String androidId;
	private static String imei = "";
	private static String secondImei = "";
	private String placeholder = "";
	private Map<String,Object> cache;


	private DeviceIdHelper(Context context){
		this.context = context;
		cache = new HashMap<String,Object>();
	}
	/**
	 * Not synchronized. After the first call, the context argument is ignored.
	 */
	public static DeviceIdHelper getInstance(Context context){
		if(instance == null){
			instance = new DeviceIdHelper(context);
		}
		return instance;
	}
	/**
	 * Returns the lexicographically smaller of two non-empty values and records the other in
	 * secondImei. Example: ("B", "A") returns "A" and sets secondImei to "B". Equal values return
	 * imeiA. With only one non-empty value, that one is returned and secondImei is left unchanged.
	 */
	private static String chooseImei(String imeiA, String imeiB) {
		boolean emptyA = TextUtils.isEmpty(imeiA);
		boolean emptyB = TextUtils.isEmpty(imeiB);
		if (emptyA && emptyB) {
			return "";
		}
		if (!emptyA && !emptyB) {
			if (imeiA.compareTo(imeiB) <= 0) {
				secondImei = imeiB;
				return imeiA;
			}
			secondImei = imeiA;
			return imeiB;
		}
		if (!emptyA) {
			return imeiA;
		}
		return imeiB;
	}

	/**
	 * Calls SystemProperties.get(name, "") by reflection through macInvoke. Any failure yields "".
	 */
	private static String getSystemProperty(String pPropName) {
		try {
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method method = clz.getMethod("get", String.class, String.class);
			return (String) PrivacyApiHook.macInvoke(method, clz, pPropName, "");
		} catch (Exception ex) {
			return "";
		}
	}
	/**
	 * A null result or an exception leaves androidId null, so the lookup is tried again on the
	 * next call.
	 */
	public String getAndroidId(){
		if(androidId != null){
			return androidId;
		}
		try{
			androidId = PrivacyApiHookStub.getSystemString(context.getContentResolver(), "android_id");
		}catch (Exception e) {
			e.printStackTrace();
         }
		return androidId;
	}
	public String getDeviceId(){
		if(!TextUtils.isEmpty(deviceId)){
			return deviceId;
		}
		DeviceId did = null;
		if(PermissionUtil2.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)){
		    did = SystemPropertiesStore.readDeviceId();//读取已存储的DeviceId
		}
		// A stored id takes priority and is copied into AppPrefs, so a later run without read
		// permission still finds it there.
		if(did != null) {
			deviceId = did.getDeviceId();
			AppPrefs.getInstance().putString("deviceId", deviceId);
			return deviceId;
		}
		String dd = AppPrefs.getInstance().getString("deviceId");
		if(!TextUtils.isEmpty(dd)){
			deviceId =dd;
			// The AppPrefs value is mirrored into the store when write permission is held.
			if(PermissionUtil2.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				SystemPropertiesStore.writeProperty("new_deviceId", dd);
			}
			return dd;
		}
		
		//以下是获取唯一设备号的方法
		StringBuilder sb = new StringBuilder();
        String imeiTemp = getImei();
        if (!TextUtils.isEmpty(imeiTemp))
        {
            sb.append(imeiTemp.trim());
        }
        else
        {
        	// On API 29 and above, getImei always returns "", so this branch is the usual path
        	// there. An empty OAID falls back to the pseudo-unique id.
        	if(Build.VERSION.SDK_INT >= 29){
        		String oaid = OaidUtils.getOaid(context);
        		if(TextUtils.isEmpty(oaid)){
        			oaid = getPseudoUniqueId();
        		}
        		sb.append((oaid).trim());
        	}else{
        		sb.append(getPseudoUniqueId());
        	}
        }

        String macWlanTemp = NetworkUtils.getWlanMacAddress();
        if (macWlanTemp != null)
        {
        	sb.append(macWlanTemp.trim());
        }

        String md5 = Md5Utils.md5(sb.toString());
        byte[] md5Bytes = md5.getBytes();
        // i sums the bytes at even indexes and k those at odd indexes. Each sum is reduced mod 16
        // to select a hex digit. Example: an even-index sum of 100 gives 100 % 16 = 4, which
        // appends '4'.
        int i = 0;
        int j = 0;
        int k = 0;
        while (j < md5Bytes.length)
        {
            if (j % 2 == 0)
            {
                i += md5Bytes[j];
            }
            else
            {
                k += md5Bytes[j];
            }
            j = j + 1;
        }
        char[] hexDigits = new char[16];
        hexDigits[0] = '0';
        hexDigits[1] = '1';
        hexDigits[2] = '2';
        hexDigits[3] = '3';
        hexDigits[4] = '4';
        hexDigits[5] = '5';
        hexDigits[6] = '6';
        hexDigits[7] = '7';
        hexDigits[8] = '8';
        hexDigits[9] = '9';
        hexDigits[10] = 'a';
        hexDigits[11] = 'b';
        hexDigits[12] = 'c';
        hexDigits[13] = 'd';
        hexDigits[14] = 'e';
        hexDigits[15] = 'f';
        i %= 16;
        k %= 16;
        String uuid = md5 + hexDigits[i] + hexDigits[k];
        // The deviceId field is not set here, so the next call looks the value up again through
        // the store or AppPrefs paths above.
        if(!TextUtils.isEmpty(uuid)){
        	if(PermissionUtil2.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
        		SystemPropertiesStore.writeProperty("new_deviceId", uuid);
        	}else{
				AppPrefs.getInstance().putString("deviceId", uuid);
			}

        }
		return uuid;
	}
	/**
	 * Returns "" on API 29 and above or without READ_PHONE_STATE. On API 26 and above it reads
	 * slots 0 and 1. Below that it tries the ril.gsm.imei property, then getDeviceId() and a
	 * reflective getDeviceId(1). Any non-empty result stays cached in the static field.
	 */
	public String getImei(){
		if (TextUtils.isEmpty(imei)) {
			if (Build.VERSION.SDK_INT >= 29) {
				return imei;
			}
			String prop;
			if (!PermissionUtil2.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				return imei;
			}
			String firstImei;
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			try {
				if (Build.VERSION.SDK_INT >= 26) {
					String imei1 = PrivacyApiHookStub.getImei(telephonyManager, 0);
					String imei2 = PrivacyApiHookStub.getImei(telephonyManager, 1);
					imei = chooseImei(imei1, imei2);
					return imei;
				}
				String prop2 = getSystemProperty("ril.gsm.imei");
				if (!TextUtils.isEmpty(prop2)) {
					String[] parts = prop2.split(",");
					// "a,b" has exactly two parts and goes through chooseImei. A single value, or
					// three or more parts, keeps only the first part.
					if (parts.length == 2) {
						imei = chooseImei(parts[0], parts[1]);
					} else {
						imei = parts[0];
					}
					return imei;
				}
				String defaultDeviceId = PrivacyApiHookStub.getDeviceId(telephonyManager);
				try {
					Class<?> cls = telephonyManager.getClass();
					Method m = cls.getMethod("getDeviceId", int.class);
					prop = (String) PrivacyApiHook.macInvoke(m, telephonyManager, 1);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					prop = "";
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					prop = "";
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					prop = "";
				}
				// Values shorter than 15 characters are replaced by "". Null passes through, and
				// chooseImei treats it as empty.
				if (defaultDeviceId == null || defaultDeviceId.length() >= 15) {
					firstImei = defaultDeviceId;
				} else {
					firstImei = "";
				}
				imei = chooseImei(firstImei, (prop == null || prop.length() >= 15) ? prop : "");
			} catch (Exception e) {
				// On any exception, falls back to the plain getDeviceId() unless an IMEI was
				// already set.
				try {
					if (TextUtils.isEmpty(imei)) {
						imei = PrivacyApiHookStub.getDeviceId((TelephonyManager) context.getSystemService("phone"));
					}
				} catch (Exception ignored) {
				}
			}
		}
		return imei;
	}
	/**
	 * Builds "35", then 13 digits (each a Build field length mod 10), then the Android id; a null
	 * id concatenates as "null". The UUID's high half is that string's hash and its low half is
	 * the serial's hash. A serial that is null or unavailable throws, and the catch uses a fixed
	 * low half instead.
	 */
	public String getPseudoUniqueId() {
		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) +
				(Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) +
				(Build.DEVICE.length() % 10) +
				(Build.DISPLAY.length() % 10) +
				(Build.HOST.length() % 10) +
				(Build.ID.length() % 10) +
				(Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) +
				(Build.PRODUCT.length() % 10) +
				(Build.TAGS.length() % 10) +
				(Build.TYPE.length() % 10) +
				(Build.USER.length() % 10) + //13 digits
				getAndroidId();
		String serial;
		try{
			if (Build.VERSION.SDK_INT >= 26) {
				serial = PrivacyApiHookStub.getSerial();
			}else {
				serial = PrivacyApiHookStub.getSerialForN();
			}
			UUID uuid = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
			return uuid.toString();
		}catch (Exception e){
			//取不到序列号时使用固定值
			UUID uuid = new UUID(m_szDevIDShort.hashCode(), -905839116);
			return uuid.toString();
		}
	}

}
