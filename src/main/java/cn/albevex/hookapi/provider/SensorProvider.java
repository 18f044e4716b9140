/*
 * Forwards sensor lookups and listener registrations to the given SensorManager. No listeners are
 * tracked here, so unregistering must be done on the manager itself.
 */
package cn.albevex.hookapi.provider;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.ISensorApi;

import java.util.List;

public class SensorProvider implements ISensorApi, ExcludeWeave {
    @Override
    public Sensor getDefaultSensor(SensorManager manager, int sensorType) {
        // Returns null when the device has no sensor of that type.
        return manager.getDefaultSensor(sensorType);
    }

    @Override
    public List<Sensor> getSensorList(SensorManager manager, int sensorType) {
        // Sensor.TYPE_ALL returns every sensor; a type the device lacks gives an empty list.
        return manager.getSensorList(sensorType);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        // samplingPeriodUs is in microseconds; for example, 20000 requests about 50 events per
        // second. The result is false when the sensor cannot be registered.
        return manager.registerListener(listener, sensor, samplingPeriodUs);
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        // The same as the variant above, except that events are posted to the handler's thread.
        return manager.registerListener(listener, sensor, samplingPeriodUs, handler);
    }
}
