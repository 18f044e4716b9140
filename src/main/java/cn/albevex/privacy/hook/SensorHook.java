/*
 * Puts both sensor listener registration overloads behind isSensorDenied. A denial returns false
 * without registering. Otherwise the call, with its handler if there is one, passes to the
 * superclass unchanged, so success is decided there while the check stays constant.
 */
package cn.albevex.privacy.hook;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import cn.albevex.hookapi.provider.SensorProvider;
import cn.albevex.hookapi.utils.HookUtils;

public class SensorHook extends SensorProvider {
    // Sensor registration is currently never blocked.
    private boolean isSensorDenied() {
        return false;
    }

    @Override
    public boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor ,int samplingPeriodUs) {
        // Both overloads share this check, so changing isSensorDenied covers both of them at once.
        if (isSensorDenied()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，registerListener获取失败");
            return false;
        }
        return super.registerListener(manager, listener, sensor, samplingPeriodUs);
    }

    @Override
    public boolean registerListener(SensorManager manager, SensorEventListener listener, Sensor sensor ,int samplingPeriodUs, Handler handler) {
        if (isSensorDenied()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，registerListener获取失败");
            return false;
        }
        return super.registerListener(manager, listener, sensor, samplingPeriodUs, handler);
    }
}
