/*
 * Asks the server for the newest app version and keeps the reply in a shared static store.
 * `downloadApk` later reads that stored reply and starts the update service with the APK name, URL
 * and version. `checkUpdate` must run first, because it assigns the static `updateStore` that both
 * its response callback and `downloadApk` read. The request URL is built by signing a parameter
 * map that holds the channel.
 */
package cn.albevex.cityquan.tasks;

import android.content.Context;
import android.content.Intent;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.time.AppStateStore;
import app.time.AppUpdateStore;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AppUpdateBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.jssdk.R;
import constants.ActionConstants;

import java.util.HashMap;

public class AppUpdateTask {

    private static AppStateStore updateStore;

    static AppStateStore getUpdateStore() {
        return updateStore;
    }

    public static void checkUpdate(Context context) {
        // Switching to the application context means the store, the request queue and the callback
        // are all given the application context rather than the caller's.
        context = context.getApplicationContext();
        updateStore = AppUpdateStore.getInstance(context);
        HashMap<String, Object> params = new HashMap<>();
        final String channel = MyApplication.processName;
        // A null process name is sent as an empty channel, so the signed parameter map never
        // carries a null value.
        params.put("channel", channel != null ? channel : "");
        final String url = RequestParamUtils.buildSignedUrl(UrlConstants.getCheckUpdateVerUrl(), params);
        final RequestManager manager = RequestManager.getInstance(context);
        final HttpCallback<AppUpdateBean> callback = new HttpCallback<AppUpdateBean>(context) {
            @Override
            protected void handleCreditInfo(String url, AppUpdateBean responseObject) {
                super.handleCreditInfo(url, responseObject);
                if (responseObject != null) {
                    AppUpdateBean bean = responseObject;
                    // Reads through the getter, which returns the static field `checkUpdate`
                    // assigned; each successful reply replaces whatever was stored before.
                    getUpdateStore().setAppUpdate(bean);
                }
            }
        };
        final JsonRequest<AppUpdateBean> updateRequest = new JsonRequest<>(context, url, AppUpdateBean.class, callback);
        manager.addToRequestQueue(updateRequest, System.currentTimeMillis());
    }

    public static void downloadApk(Context context) {
        AppUpdateBean bean = updateStore.getAppUpdate();
        // Returns without starting anything when no check has stored a reply yet, or when the
        // reply carries no version.
        if (bean == null || bean.version == null) return;
        Intent intent = new Intent();
        intent.setAction(ActionConstants.UPDATE_SERVICE_ACTION);
        // Setting the package limits the intent to this app, so only its own service can match the
        // update action.
        intent.setPackage(MyApplication.getContext().getPackageName());
        intent.putExtra("apkname", context.getResources().getString(R.string.app_name));
        intent.putExtra("apkpath", bean.url);
        intent.putExtra("apkversion", bean.version);
        context.startService(intent);
    }
}
