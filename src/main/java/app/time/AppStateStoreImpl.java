/*
 * Implements that contract with fields filled lazily. The time value and version code are backed
 * by PrivatePrefs, while the update bean lives only in memory. Getters load from preferences on
 * first use, and setters skip unchanged values and otherwise write through.
 */
package app.time;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.PrivatePrefs;
import cn.albevex.cityquan.bean.AppUpdateBean;
import cn.albevex.cityquan.util.DeviceIdHelper;

public class AppStateStoreImpl implements AppStateStore {
    private String placeholder = "";

    private Context context;
    private AppUpdateBean appUpdate;
    /**
     * -1 marks a value not yet loaded, so the getter keeps reading preferences while the field is
     * negative.
     */
    private int versionCode = -1;
    private int timeErrand = -1;
    private  String channel;//渠道标示

    AppStateStoreImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getChannel(){
        // Filled once from DeviceIdHelper's device id and then kept for the life of this object.
        if (channel == null) {
            DeviceIdHelper deviceIdHelper = DeviceIdHelper.getInstance(context);
            channel = deviceIdHelper.getDeviceId();
        }
        return channel;
    }

    @Override
    public int getTimeErrand() {
        // If the stored string is empty, the field stays -1 and preferences are read again on the
        // next call.
        if (timeErrand < 0) {
            String tmp = PrivatePrefs.getInstance(context).getString("TimeErrand");
            if (!TextUtils.isEmpty(tmp)) {
                timeErrand = Integer.valueOf(tmp).intValue();
            }
        }
        return timeErrand;
    }

    @Override
    public void setTimeErrand(int value) {
        // Equal values skip the preference write; setting 30 twice writes only once.
        if (value == timeErrand) {
            return;
        }

        timeErrand = value;
        PrivatePrefs.getInstance(context).putString("TimeErrand", String.valueOf(value));
    }

    @Override
    public AppUpdateBean getAppUpdate() {
        return appUpdate;
    }

    @Override
    public void setAppUpdate(AppUpdateBean appUpdateBean) {
        if (appUpdateBean == appUpdate) {
            return;
        }

        appUpdate = appUpdateBean;
    }

    @Override
    public int getVersionCode() {
        if (versionCode < 0) {
            versionCode = PrivatePrefs.getInstance(context).getInt("verson_code");
        }

        return versionCode;
    }

    @Override
    public void setVersionCode(int value) {
        if (value == versionCode){
            return;
        }

        versionCode = value;
        PrivatePrefs.getInstance(context).putInt("verson_code", value);
    }

}
