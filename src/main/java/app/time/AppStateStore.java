/*
 * Contract for app-wide state: a channel string, an update bean, a time value and a version code.
 */
package app.time;

import cn.albevex.cityquan.bean.AppUpdateBean;

public interface AppStateStore {
    String getChannel();

    int getTimeErrand();
    void setTimeErrand(int time);

    AppUpdateBean getAppUpdate();
    void setAppUpdate(AppUpdateBean appUpdateBean);

    int getVersionCode();
    void setVersionCode(int value);
}
