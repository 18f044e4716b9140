/*
 * Declares sensor lookup and listener registration, with the SensorManager as the first argument.
 */
package cn.albevex.hookapi.base;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import java.util.List;

public interface ISensorApi {
    Sensor getDefaultSensor(SensorManager manager, int sensorType);

    List<Sensor> getSensorList(SensorManager manager, int sensorType);

    boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs);

    /**
     * The Handler variant delivers events on that handler's thread. Both variants return whether
     * the registration succeeded.
     */
    boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler);
}
