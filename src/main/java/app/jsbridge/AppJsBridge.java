/*
 * Specializes the JavaScript bridge for a WebView under the script name MMAPP. When device
 * identity is fetched, it fills the user id, device id and channel fields, and when the page sets
 * a reminder, it shows that reminder. Each override calls the superclass first, so the base step
 * runs before the app-specific one.
 */
package app.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import app.user.UserSession;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.DeviceIdHelper;
import cn.albevex.jssdk.bean.RemindingBean;
import com.tbruyelle.rxpermissions2.RxPermissions;
import reminder.ReminderHelper;

import org.json.JSONException;

public class AppJsBridge extends BaseJsBridge {


    public AppJsBridge(Context context, Handler mHandler, WebView mWebView, RxPermissions activityPermissionRequest) {
        super(context, mHandler, activityPermissionRequest);
        this.mJsClassName = "MMAPP";
        this.mWebView = mWebView;
    }

    @Override
    protected void handlerResult(String jsonData, String jsonDataDecode, String jsCallback, String jsClassName) throws JSONException {
        super.handlerResult(jsonData, jsonDataDecode, jsCallback, jsClassName);
    }

    @Override
    protected void initFetchDeviceID() {
        super.initFetchDeviceID();
        uid = UserSession.getInstance(mContext).getUid();
        deviceId = DeviceIdHelper.getInstance(mContext).getDeviceId();
        // These are assigned after the superclass step, so these values are the ones left in the
        // fields.
        channel = MyApplication.processName;
    }

    @Override
    protected void setReminding(RemindingBean remindingBean) {
        super.setReminding(remindingBean);
        // A null bean is still passed to the superclass, but it is skipped here, so no reminder is
        // shown for it.
        if (remindingBean != null) {
            ReminderHelper.show(mContext, remindingBean);
        }
    }


}
