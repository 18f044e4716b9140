/*
 * Filters telephony queries in three ways. Hardware and subscriber identifiers are never fetched.
 * Carrier, SIM and network details come from the superclass only when PermissionChecker allows
 * access, and are then cached. Cell info instead needs the fine location permission and a visible
 * app. Cache lifetimes differ: the network operator uses an ExpiringCache, cell info is replaced
 * on each allowed call, and the remaining caches never expire. Whether permission is checked again
 * after caching varies by method.
 */
package cn.albevex.privacy.hook;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import cn.albevex.hookapi.provider.TelephonyProvider;
import cn.albevex.hookapi.utils.HookUtils;

import app.lifecycle.AppState;
import hookutil.ExpiringCache;
import hookutil.PermissionChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TelephonyHook extends TelephonyProvider {
    private volatile String simCountryIsoCache;
    private volatile String simOperatorNameCache;
    private volatile String simOperatorCache;
    /**
     * Not volatile and never cleared; it keeps the last list fetched while access was allowed.
     */
    private List<CellInfo> cellInfoCache;
    private volatile Integer simStateCache = null;
    /**
     * Keyed by slot index, so each slot caches its own state.
     */
    private final Map<Integer, Integer> simStateByIdCache = new ConcurrentHashMap<>();
    private volatile String networkOperatorNameCache = null;
    private final ExpiringCache<String> networkOperatorCache = new ExpiringCache<>(1800000L);

    private boolean lacksFineLocationPermission() {
        return PermissionChecker.lacksPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public List<CellInfo> getAllCellInfo(TelephonyManager manager) {
        if (lacksFineLocationPermission()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getAllCellInfo获取失败");
        } else if (!AppState.isAppVisible()) {
            HookUtils.printHook("进入hook自定义逻辑：处于后台，getAllCellInfo获取失败");
        } else {
            // A null result from the superclass is stored too, which wipes any earlier list.
            cellInfoCache = super.getAllCellInfo(manager);
        }
        // When permission is missing or the app is in the background, this returns the last list
        // fetched while allowed, or else a new empty list, so callers never get null.
        return cellInfoCache != null ? cellInfoCache : new ArrayList<CellInfo>();
    }

    @Override
    public String getDeviceId(TelephonyManager manager) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getImei(TelephonyManager manager) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getMeid(TelephonyManager manager) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getNetworkOperator(TelephonyManager manager) {
        // Permission is checked on every call before the cache is consulted, so a denied caller
        // never sees cached data.
        if (!PermissionChecker.isAccessAllowed()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getNetworkOperator获取失败");
            return null;
        }
        if (networkOperatorCache.isExpired()) {
            // Only affects logging: the reload notice prints when getUpdateTime() is above 1. The
            // value is fetched and stored either way, including a null result.
            if (networkOperatorCache.getUpdateTime() > 1L) {
                HookUtils.printHook("getNetworkOperator缓存的数据失效，重新获取");
            }
            networkOperatorCache.set(super.getNetworkOperator(manager));
        } else {
            HookUtils.printHook("进入hook自定义逻辑：getNetworkOperator从缓存中获取");
        }
        return networkOperatorCache.get();
    }

    @Override
    public String getNetworkOperatorName(TelephonyManager manager) {
        if (PermissionChecker.isAccessAllowed()) {
            // After the first allowed fetch the value is cached with no expiry, while a null
            // result is fetched again next time. Denied callers get an empty string rather than
            // null.
            if (networkOperatorNameCache == null) {
                networkOperatorNameCache = super.getNetworkOperatorName(manager);
            } else {
                HookUtils.printHook("进入hook自定义逻辑：getNetworkOperatorName从缓存中获取");
            }
            return networkOperatorNameCache;
        }
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getNetworkOperatorName获取失败");
        return "";
    }

    @Override
    public String getSerial() {
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getSerial获取失败");
        return "unknown";
    }

    @Override
    public String getSerialForN() {
        return "unknown";
    }

    @Override
    public String getSerialForLessN() {
        return "unknown";
    }

    @Override
    public String getSimCountryIso(TelephonyManager manager) {
        // Permission is checked only while nothing is cached. Once a non-null value is stored, it
        // is returned even if access is later refused, and a null fetch is retried on the next
        // call.
        if (simCountryIsoCache == null) {
            if (PermissionChecker.isAccessAllowed()) {
                simCountryIsoCache = super.getSimCountryIso(manager);
            } else {
                HookUtils.printHook("进入hook自定义逻辑：权限不足，getSimCountryIso获取失败");
            }
        }
        return simCountryIsoCache;
    }

    @Override
    public String getSimOperator(TelephonyManager manager) {
        // Follows the same cache-first pattern as getSimCountryIso.
        if (simOperatorCache == null) {
            if (PermissionChecker.isAccessAllowed()) {
                simOperatorCache = super.getSimOperator(manager);
            } else {
                HookUtils.printHook("进入hook自定义逻辑：权限不足，getSimOperator获取失败");
            }
        }
        return simOperatorCache;
    }

    @Override
    public String getSimOperatorName(TelephonyManager manager) {
        if (simOperatorNameCache == null) {
            if (PermissionChecker.isAccessAllowed()) {
                simOperatorNameCache = super.getSimOperatorName(manager);
            } else {
                HookUtils.printHook("进入hook自定义逻辑：权限不足，getSimOperatorName获取失败");
            }
        }
        return simOperatorNameCache;
    }

    @Override
    public String getSimSerialNumber(TelephonyManager manager) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public int getSimState(TelephonyManager manager) {
        // Unlike the SIM string caches, access is checked before the cache on every call; a denied
        // call returns 0 without touching the cache.
        if (PermissionChecker.isAccessAllowed()) {
            if (simStateCache == null) {
                simStateCache = super.getSimState(manager);
            } else {
                HookUtils.printHook("进入hook自定义逻辑：getSimState从缓存中获取");
            }
            return simStateCache;
        }
        HookUtils.printHook("进入hook自定义逻辑：权限不足，getSimState获取失败");
        return 0;
    }

    @Override
    public String getSubscriberId(TelephonyManager manager) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getDeviceId(TelephonyManager manager, int slotIndex) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getImei(TelephonyManager manager, int slotIndex) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getMeid(TelephonyManager manager, int slotIndex) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public String getSubscriberId(TelephonyManager manager, int subId) {
        HookUtils.printHook("进入hook自定义逻辑：隐私数据，不予获取");
        return null;
    }

    @Override
    public int getSimState(TelephonyManager manager, int slotIndex) {
        // 0 is the default result, returned when access is refused.
        int simState = 0;
        if (PermissionChecker.isAccessAllowed()) {
            Integer cachedState = simStateByIdCache.get(slotIndex);
            // Each slot's state is fetched once and then reused. For example, slot 0 and slot 1
            // each trigger one superclass call, and later calls for either one are served from the
            // map.
            if (cachedState == null) {
                simState = super.getSimState(manager, slotIndex);
                simStateByIdCache.put(slotIndex, simState);
            } else {
                simState = cachedState.intValue();
                HookUtils.printHook("进入hook自定义逻辑：getSimState从缓存中获取");
            }
        } else {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getSimState获取失败");
        }
        return simState;
    }
}
