/*
 * Declares a last-known-location read and five requestLocationUpdates overloads, each taking the
 * LocationManager first. Apart from that, the overloads mirror the platform's own parameter lists
 * and differ in how the provider is chosen and where updates are delivered.
 */
package cn.albevex.hookapi.base;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public interface ILocationApi {
    Location getLastKnownLocation(LocationManager manager, String provider);

    void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener);

    void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, LocationListener listener, Looper looper);

    /**
     * Criteria overloads let the platform pick the provider from the criteria instead of taking a
     * provider name.
     */
    void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, LocationListener listener, Looper looper);

    /**
     * PendingIntent overloads deliver fixes as intents instead of listener callbacks.
     */
    void requestLocationUpdates(LocationManager manager, String provider, long minTime, float minDistance, PendingIntent intent);

    void requestLocationUpdates(LocationManager manager, long minTime, float minDistance, Criteria criteria, PendingIntent intent);

}
