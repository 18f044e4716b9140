/*
 * Declares telephony reads and device-serial reads. Most methods take the TelephonyManager first,
 * while the three serial methods take no argument at all.
 */
package cn.albevex.hookapi.base;

import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

public interface ITelephonyApi {
    List<CellInfo> getAllCellInfo(TelephonyManager manager);

    String getDeviceId(TelephonyManager manager);

    /**
     * The slotIndex overloads address one SIM slot on a multi-SIM device.
     */
    String getDeviceId(TelephonyManager manager, int slotIndex);

    String getImei(TelephonyManager manager);

    String getImei(TelephonyManager manager, int slotIndex);

    String getMeid(TelephonyManager manager);

    String getMeid(TelephonyManager manager, int slotIndex);

    String getNetworkOperator(TelephonyManager manager);

    String getNetworkOperatorName(TelephonyManager manager);

    /**
     * TelephonyProvider backs each of the three serial reads with a different source:
     * Build.getSerial, a system property, or Build.SERIAL.
     */
    String getSerial();

    String getSerialForLessN();

    String getSerialForN();

    String getSimCountryIso(TelephonyManager manager);

    String getSimOperator(TelephonyManager manager);

    String getSimOperatorName(TelephonyManager manager);

    String getSimSerialNumber(TelephonyManager manager);

    int getSimState(TelephonyManager manager);

    int getSimState(TelephonyManager manager, int slotIndex);

    String getSubscriberId(TelephonyManager manager);

    /**
     * This overload's int is a subscription id, not a slot index. TelephonyProvider reaches it
     * through reflection.
     */
    String getSubscriberId(TelephonyManager manager, int subId);

    /**
     * events is a bit mask of the listener callbacks to enable.
     */
    void listen(TelephonyManager manager, PhoneStateListener listener, int events);
}
