/*
 * Reads telephony identifiers, operator data and device serials, mostly with a single call on the
 * given TelephonyManager or on Build. Two methods use reflection instead. One reads a system
 * property for the serial, and the other calls a per-subscription getSubscriberId. Both catch and
 * log every failure, then return a default. HardwareIds lint is suppressed for the whole class.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.ITelephonyApi;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint({"HardwareIds"})
public class TelephonyProvider implements ITelephonyApi, ExcludeWeave {
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public List<CellInfo> getAllCellInfo(TelephonyManager manager) {
        return manager.getAllCellInfo();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getDeviceId(TelephonyManager manager) {
        // getDeviceId is deprecated. On recent releases it throws SecurityException for callers
        // without privileged access, and nothing catches that here.
        return manager.getDeviceId();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getImei(TelephonyManager manager) {
        // getImei needs API 26. Because NewApi is suppressed, older releases fail at run time.
        return manager.getImei();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getMeid(TelephonyManager manager) {
        // getMeid also needs API 26 and has the same run-time failure on older releases.
        return manager.getMeid();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getNetworkOperator(TelephonyManager manager) {
        return manager.getNetworkOperator();
    }

    @Override
    public String getNetworkOperatorName(TelephonyManager manager) {
        return manager.getNetworkOperatorName();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSerial() {
        // Build.getSerial needs API 26 and phone-state permission. A SecurityException passes to
        // the caller.
        return Build.getSerial();
    }

    @SuppressLint({"PrivateApi", "HardwareIds"})
    @Override
    public String getSerialForLessN() {
        // Starts with an initial value, so a failed lookup returns that value rather than null.
        String serial = "";
        try {
            // SystemProperties is a hidden class that is reached by name. Its static get(String)
            // is then looked up as a public method.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method m = clazz.getMethod("get", String.class);
            // For a static method, the receiver passed to invoke is ignored, so passing the Class
            // object works.
            serial = (String) m.invoke(clazz, "ro.serialno");
        } catch (Exception e) {
            // Any reflective failure, such as a missing class or method, is only logged, and the
            // initial value is returned.
            e.printStackTrace();
        }
        return serial;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSerialForN() {
        // Build.SERIAL is a plain static field read. It is deprecated from API 26, where it may no
        // longer hold the real serial.
        return Build.SERIAL;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSimCountryIso(TelephonyManager manager) {
        return manager.getSimCountryIso();
    }

    @Override
    public String getSimOperator(TelephonyManager manager) {
        return manager.getSimOperator();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSimOperatorName(TelephonyManager manager) {
        return manager.getSimOperatorName();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSimSerialNumber(TelephonyManager manager) {
        return manager.getSimSerialNumber();
    }

    @Override
    public int getSimState(TelephonyManager manager) {
        // Returns a TelephonyManager SIM_STATE constant and needs no permission.
        return manager.getSimState();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getSubscriberId(TelephonyManager manager) {
        // Needs phone-state permission. A SecurityException from the platform is not caught.
        return manager.getSubscriberId();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void listen(TelephonyManager manager, PhoneStateListener listener, int events) {
        // events is a mask of PhoneStateListener LISTEN flags. Passing 0 stops all callbacks for
        // this listener.
        manager.listen(listener, events);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getDeviceId(TelephonyManager manager, int slotIndex) {
        // The slot overload of getDeviceId needs API 23 and is deprecated in the same way as the
        // no-argument form.
        return manager.getDeviceId(slotIndex);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getImei(TelephonyManager manager, int slotIndex) {
        return manager.getImei(slotIndex);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public String getMeid(TelephonyManager manager, int slotIndex) {
        return manager.getMeid(slotIndex);
    }

    @Override
    @SuppressLint("NewApi")
    public int getSimState(TelephonyManager manager, int slotIndex) {
        // The per-slot getSimState needs API 26. Like the other suppressed calls, older releases
        // fail at run time.
        return manager.getSimState(slotIndex);
    }

    @Override
    public String getSubscriberId(TelephonyManager manager, int subId) {
        // Stays null when reflection fails, unlike getSerialForLessN, which falls back to its
        // initial value.
        String id = null;
        try {
            // getDeclaredMethod searches only the runtime class of the manager. If that class does
            // not declare the int overload itself, NoSuchMethodException is thrown and caught
            // below.
            Method getSubIdMethod = manager.getClass().getDeclaredMethod("getSubscriberId", int.class);
            // Makes the overload callable even if it is not public. Hidden-API restrictions on
            // newer releases can still reject the call.
            getSubIdMethod.setAccessible(true);
            id = (String) getSubIdMethod.invoke(manager, subId);
        } catch (Exception e) {
            // Every failure, including a SecurityException wrapped in InvocationTargetException,
            // is only logged. The caller cannot tell a failure from a real null id.
            e.printStackTrace();
        }
        return id;
    }
}
