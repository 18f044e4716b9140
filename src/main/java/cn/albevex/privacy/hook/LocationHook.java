/*
 * Answers last-known-location requests only when the location permission check passes. It keeps
 * the first non-null location for each provider name so that later calls reuse it.
 */
package cn.albevex.privacy.hook;

import android.location.Location;
import android.location.LocationManager;

import cn.albevex.hookapi.provider.LocationProvider;
import cn.albevex.hookapi.utils.HookUtils;

import hookutil.PermissionChecker;

import java.util.concurrent.ConcurrentHashMap;

public class LocationHook extends LocationProvider {
    /**
     * Entries never expire and are never removed, so a provider keeps returning its first cached
     * location for the life of this object. A null provider name makes ConcurrentHashMap.get throw
     * NullPointerException.
     */
    private final ConcurrentHashMap<String, Location> locationCache = new ConcurrentHashMap<>();

    public boolean isLocationDenied() {
        return PermissionChecker.lacksPermission("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public Location getLastKnownLocation(LocationManager manager, String provider) {
        if (isLocationDenied()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getLastKnownLocation获取失败");
            return null;
        }
        Location location = locationCache.get(provider);
        if (location == null) {
            location = super.getLastKnownLocation(manager, provider);
            // Null results are not stored, so the next call asks the superclass again.
            if (location != null) {
                locationCache.put(provider, location);
            }
        } else {
            HookUtils.printHook("进入hook自定义逻辑：getLastKnownLocation(" + provider + ")从缓存中获取");
        }
        return location;
    }
}
