/*
 * Intercepts calls to privacy-sensitive platform methods made through reflection and sends them to
 * replaceable handlers, with setters to install those handlers per category. macInvoke picks a
 * handler method by the receiver's type, the method name, and the argument count and types.
 * Anything it does not recognise runs unchanged through Method.invoke. The handler fields and
 * handler methods come from the superclass PrivacyApiHookStub and are shared static state, so a
 * setter called anywhere changes what every later macInvoke call does. Most setters fall back to
 * the shared apiProxy on null, while a few keep their current handler instead.
 */
package cn.albevex.hookapi;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.albevex.hookapi.base.IAccountApi;
import cn.albevex.hookapi.base.IApplicationApi;
import cn.albevex.hookapi.base.IBluetoothAdapterApi;
import cn.albevex.hookapi.base.IBluetoothApi;
import cn.albevex.hookapi.base.IClipboardApi;
import cn.albevex.hookapi.base.IIPApi;
import cn.albevex.hookapi.base.IIdentifierApi;
import cn.albevex.hookapi.base.ILocationApi;
import cn.albevex.hookapi.base.IMultiPrivacyApi;
import cn.albevex.hookapi.base.IPackageManagerApi;
import cn.albevex.hookapi.base.IRuntimeApi;
import cn.albevex.hookapi.base.ISensorApi;
import cn.albevex.hookapi.base.ITelephonyApi;
import cn.albevex.hookapi.base.IWifiManagerApi;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;

/**
 * The HardwareIds lint check is suppressed for the whole class because its routed calls read
 * hardware identifiers such as MAC addresses, IMEI and serial numbers.
 */
@SuppressLint("HardwareIds")
public class PrivacyApiHook extends PrivacyApiHookStub {

    // Routes a reflective call to the matching privacy hook, otherwise invokes the method directly.
    public static Object macInvoke(Method method,
                                   Object instance,
                                   Object... args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, PackageManager.NameNotFoundException {
        // The receiver-type checks form one else-if chain. Once the instance matches a type here,
        // a method name not listed in that block skips every later branch and goes straight to
        // method.invoke.
        if (instance instanceof WifiInfo) {
            if ("getMacAddress".equals(method.getName()) && args.length == 0) {
                return getMacAddress((WifiInfo) instance);
            } else if ("getIpAddress".equals(method.getName()) && args.length == 0) {
                return getIpAddress((WifiInfo) instance);
            } else if ("getSSID".equals(method.getName()) && args.length == 0) {
                return getSSID((WifiInfo) instance);
            } else if ("getBSSID".equals(method.getName()) && args.length == 0) {
                return getBSSID((WifiInfo) instance);
            }
        } else if (instance instanceof NetworkInterface) {
            if ("getHardwareAddress".equals(method.getName()) && args.length == 0) {
                return getHardwareAddress((NetworkInterface) instance);
            }
        } else if (instance instanceof TelephonyManager) {
            if ("getDeviceId".equals(method.getName()) && args.length == 0) {
                return getDeviceId((TelephonyManager) instance);
            } else if ("getDeviceId".equals(method.getName()) && args.length == 1 && args[0] instanceof Integer) {
                return getDeviceId((TelephonyManager) instance, (int) args[0]);
            } else if ("getImei".equals(method.getName()) && args.length == 0) {
                return getImei((TelephonyManager) instance);
            } else if ("getImei".equals(method.getName()) && args.length == 1 && args[0] instanceof Integer) {
                return getImei((TelephonyManager) instance, (int) args[0]);
            } else if ("getMeid".equals(method.getName()) && args.length == 0) {
                return getMeid((TelephonyManager) instance);
            } else if ("getMeid".equals(method.getName()) && args.length == 1 && args[0] instanceof Integer) {
                return getMeid((TelephonyManager) instance, (int) args[0]);
            } else if ("getSubscriberId".equals(method.getName()) && args.length == 0) {
                return getSubscriberId((TelephonyManager) instance);
            } else if ("getSubscriberId".equals(method.getName()) && args.length == 1 && args[0] instanceof Integer) {
                return getSubscriberId((TelephonyManager) instance, (int) args[0]);
            } else if ("getNetworkOperator".equals(method.getName()) && args.length == 0) {
                return getNetworkOperator((TelephonyManager) instance);
            } else if ("getSimSerialNumber".equals(method.getName()) && args.length == 0) {
                return getSimSerialNumber((TelephonyManager) instance);
            } else if ("getSimCountryIso".equals(method.getName()) && args.length == 0) {
                return getSimCountryIso((TelephonyManager) instance);
            } else if ("getSimOperatorName".equals(method.getName()) && args.length == 0) {
                return getSimOperatorName((TelephonyManager) instance);
            } else if ("getSimState".equals(method.getName()) && args.length == 0) {
                return getSimState((TelephonyManager) instance);
            } else if ("getSimState".equals(method.getName()) && args.length == 1 && args[0] instanceof Integer) {
                return getSimState((TelephonyManager) instance, (int) args[0]);
            } else if ("getNetworkOperatorName".equals(method.getName()) && args.length == 0) {
                return getNetworkOperatorName((TelephonyManager) instance);
            }
        } else if (instance instanceof PackageManager) {
            // Only the (String, Integer) form of getPackageInfo is intercepted; calls with other
            // argument types are invoked directly.
            if ("getPackageInfo".equals(method.getName()) && args.length == 2 && args[0] instanceof String && args[1] instanceof Integer) {
                return getPackageInfo((PackageManager) instance, (String) args[0], (Integer) args[1]);
            }
        } else if (instance instanceof WifiManager) { // List<ScanResult> getScanResults()
            if ("getScanResults".equals(method.getName()) && args.length == 0) {
                return getScanResults((WifiManager) instance);
            }
        } else if (instance instanceof Runtime) {
            // Only exec with a single String command is routed; array or environment forms run
            // directly.
            if ("exec".equals(method.getName()) && args.length == 1 && args[0] instanceof String) {
                return exec((Runtime) instance, (String) args[0]);
            }
        } else if (instance instanceof ClipboardManager) {
            if ("getPrimaryClip".equals(method.getName()) && args.length == 0) {
                return getPrimaryClip((ClipboardManager) instance);
            } else if ("hasPrimaryClip".equals(method.getName()) && args.length == 0) {
                return hasPrimaryClip((ClipboardManager) instance);
            }
        } else if ("getSerial".equals(method.getName()) && args.length == 0) {
            if ("android.os.Build".equals(method.getDeclaringClass().getName())) {
                return getSerial();
            }
        } else if (args.length == 1 && "ro.serialno".equals(args[0]) && "android.os.SystemProperties".equals(method.getDeclaringClass().getName())) {
            return getSerialForLessN();
        } else if (args.length == 2 && "android_id".equals(args[1]) && "android.provider.Settings$Secure".equals(method.getDeclaringClass().getName())) {
            return getSecureString((ContentResolver) args[0], "android_id");
        } else if (args.length == 2 && "android_id".equals(args[1]) && "android.provider.Settings$System".equals(method.getDeclaringClass().getName())) {
            return getSystemString((ContentResolver) args[0], "android_id");
        }

        // Fallback that runs the original method with the original receiver and arguments.
        // Exceptions thrown inside it arrive wrapped in InvocationTargetException.
        return method.invoke(instance, args);
    }

    /**
     * Passing null restores the shared apiProxy rather than clearing the field, so account calls
     * still reach a handler.
     */
    public static void setAccountHook(IAccountApi apiImpl) {
        mIAccountApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setApplicationHook(IApplicationApi apiImpl) {
        mIApplicationApi = apiImpl == null ? apiProxy : apiImpl;
    }

    /**
     * Unlike the apiProxy setters, this one ignores null and keeps the current Bluetooth adapter
     * handler.
     */
    public static void setBluetoothAdapterHook(IBluetoothAdapterApi apiImpl) {
        sBluetoothAdapterProvider = apiImpl == null ? sBluetoothAdapterProvider : apiImpl;
    }

    public static void setBluetoothHook(IBluetoothApi apiImpl) {
        mIBluetoothApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setClipboardHook(IClipboardApi apiImpl) {
        mIClipboardApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setIPHook(IIPApi apiImpl) {
        mIIPApi = apiImpl == null ? apiProxy : apiImpl;
    }

    /**
     * This replaces only apiProxy. Fields already assigned by earlier null-argument setters keep
     * the proxy object they copied then. To route a category through a new proxy, call this first
     * and then that category's setter with null. A null argument is ignored, leaving the previous
     * proxy.
     */
    protected static void setIPrivacyHook(IMultiPrivacyApi apiImpl) {
        if (apiImpl != null) {
            apiProxy = apiImpl;
        }
    }

    public static void setIdentifierHook(IIdentifierApi apiImpl) {
        mIIdentifierApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setLocationHook(ILocationApi apiImpl) {
        mILocationApi = apiImpl == null ? apiProxy : apiImpl;
    }

    /**
     * Like setBluetoothAdapterHook, this setter and the runtime and WifiManager setters below keep
     * the existing handler when given null.
     */
    public static void setPackageManagerHook(IPackageManagerApi apiImpl) {
        sPackageManagerApi = apiImpl == null ? sPackageManagerApi : apiImpl;
    }

    public static void setRuntimeHook(IRuntimeApi apiImpl) {
        sRuntimeProvider = apiImpl == null ? sRuntimeProvider : apiImpl;
    }

    public static void setSensorHook(ISensorApi apiImpl) {
        mISensorApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setTelephonyHook(ITelephonyApi apiImpl) {
        mITelephonyApi = apiImpl == null ? apiProxy : apiImpl;
    }

    public static void setWifiManagerHook(IWifiManagerApi apiImpl) {
        sWifiManagerProvider = apiImpl == null ? sWifiManagerProvider : apiImpl;
    }
}
