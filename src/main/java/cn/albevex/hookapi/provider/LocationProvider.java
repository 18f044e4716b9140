/*
 * Forwards location reads and update registrations to the given LocationManager, one platform call
 * per method, with the arguments in the same order minus the manager. The platform keeps each
 * registration. This class offers no way to remove one, so callers must call removeUpdates on the
 * manager with the same listener or PendingIntent.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.ILocationApi;

public class LocationProvider implements ILocationApi, ExcludeWeave {
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public Location getLastKnownLocation(LocationManager manager, String provider) {
        // Returns null when the provider has no cached fix.
        return manager.getLastKnownLocation(provider);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener) {
        // minTime is in milliseconds and minDistance in meters; for example, 1000 and 10f ask for
        // updates at most once a second. Without a Looper, the calling thread must have its own
        // looper.
        manager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance,
                                       LocationListener listener, Looper looper) {
        manager.requestLocationUpdates(provider, minTime, minDistance, listener, looper);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper) {
        // The platform picks the provider that best matches the criteria. Listener callbacks run
        // on the given looper.
        manager.requestLocationUpdates(minTime, minDistance, criteria, listener, looper);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, PendingIntent intent) {
        // Each fix is sent through the PendingIntent instead of to a listener.
        manager.requestLocationUpdates(provider, minTime, minDistance, intent);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, PendingIntent intent) {
        manager.requestLocationUpdates(minTime, minDistance, criteria, intent);
    }
}
