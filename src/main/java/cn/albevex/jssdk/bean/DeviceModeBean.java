package cn.albevex.jssdk.bean;

/**
 * 功能：fetchDeviceID 回传给网页的设备信息 {code, data:{uid, deviceID, imei, oaid, channel}}
 */
public class DeviceModeBean {
    public int code;
    public DeviceInfo data;

    public static class DeviceInfo {
        public String uid;
        public String deviceID;
        public String imei;
        public String oaid;
        public String channel;
    }
}
