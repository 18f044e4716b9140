package app.device;

/**
 * A device id read back from the external store.
 */
public class DeviceId {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
