/*
 * Bridges page JavaScript to native code. appendTo registers this object under the name "MMAPP" on
 * either an Android WebView or a com.tencent.smtt WebView, and page scripts then call invocation
 * with a function name, app name, callback name and JSON parameter. invocation passes the function
 * and the stored loadUrl to HostUtil.checkSatety; if that passes, handlerResult switches on the
 * name. Each branch either does nothing, forwards to a callback or listener set earlier, or
 * answers by running the named JavaScript callback through WebUtil or SyncStateUtil. Empty
 * protected hooks let a subclass supply device IDs, location, sync and reminder handling.
 */
package cn.albevex.jssdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import cn.albevex.jssdk.bean.DeviceModeBean;
import cn.albevex.jssdk.bean.OpenNativeShareBean;
import cn.albevex.jssdk.bean.RemindingBean;
import cn.albevex.jssdk.bean.ShowNativePopBean;
import cn.albevex.jssdk.bean.SyncStateBean;
import cn.albevex.jssdk.bean.WxMiniBean;
import cn.albevex.jssdk.hostaction.HostUtil;
import cn.albevex.jssdk.listener.BaseListener;
import cn.albevex.jssdk.preferences.Preferences;
import cn.albevex.jssdk.util.ApplicationUtil;
import cn.albevex.jssdk.util.JssdkMoreUtil;
import cn.albevex.jssdk.util.PermissionUtil;
import cn.albevex.jssdk.util.RemindUtil;
import cn.albevex.jssdk.util.SyncStateUtil;
import cn.albevex.jssdk.util.WebUtil;
import cn.albevex.jssdk.util.WxMiniUtil;

import com.google.gson.Gson;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class AppJsInterface {

    public static final String TAG = "AppJsInterface";

    protected TextView bottom1;
    protected TextView bottom2;
    protected DeviceModeBean deviceModeBean;
    protected Context mContext;
    protected Handler mHandler;
    protected String mJsClassName;
    /**
     * Kept as a plain View so either WebView type works; every JavaScript reply is sent through
     * it.
     */
    protected View mWebView;
    protected String loadUrl;
    protected String uid = "";//用户id
    protected String deviceId = "";//唯一标识符
    protected String imei = "";//终端标识
    protected String oaid = "";//匿名id
    protected String channel = "";//渠道
    /**
     * Static, so it is shared by all instances. It selects the anchor for the moreMenu popup: 1
     * uses bottom1, 2 uses bottom2, and any other value shows nothing.
     */
    public static int BUTTONINFO = 1;//顶部右侧按钮小蓝点
    private JssdkMoreUtil jssdkMoreUtil;
    protected JssdkMoreUtil.NativeBack nativeBack;
    protected RxPermissions mRxPermissions;
    /**
     * These three callbacks stay null until their setters are called, and each branch that uses
     * one checks for null first.
     */
    BaseListener baseListener;
    InvocationCallBack invocationCallBack;
    ShareCallBack shareCallBack;

    public interface ShareCallBack {
        void openNativeShareCallback(OpenNativeShareBean openNativeShareBean);

        void showNativePopCallback(ShowNativePopBean showNativePopBean);
    }

    public void addShareCallBack(ShareCallBack callBack) {
        this.shareCallBack = callBack;
    }

    public interface InvocationCallBack {
        void invocation(String appname, String func, String param, String callName);
    }

    public void addInvocationCallBack(InvocationCallBack callBack) {
        this.invocationCallBack = callBack;
    }

    /**
     * The JavaScript object name is fixed here; the RxPermissions instance is used only by the
     * authorization-status requests.
     */
    public AppJsInterface(Context context, Handler handler, RxPermissions mRxPermissions) {
        this.mContext = context;
        this.mHandler = handler;
        this.mJsClassName = "MMAPP";
        this.mRxPermissions = mRxPermissions;
    }


    /**
     * Names grouped before a bare break are accepted but get no JavaScript reply here. Unknown
     * names are answered with status 2. callbackName is inserted unchanged into "javascript:"
     * URLs, so it must be a callable function name in the page.
     */
    protected void handlerResult(String appname, String func, String param, String callbackName) throws JSONException {
        switch (func) {
            case "pageViewReady":
            case "postMessage":
            case "adShakeSwitchState":
            case "updateUserAvatar":
            case "audioPlayPre":
            case "audioPlayNext":
            case "audioStop":
            case "audioPause":
            case "audioResume":
            case "audioSeekProgress":
            case "audioPlay":
            case "showAudioPlayerEntry":
            case "changeNavBGImg":
            case "changeFullScreenMode":
            case "changeNavBarVisibility":
            case "changeNavStatusList":
            case "changePreparationMode":
            case "stopAudio":
            case "getAdShakeSwitchState":
            case "getLocationStatus":
            case "fetalHeartHistoryRecordRefresh":
            case "getStatusBarInfo":
            case "getCurrentLocation":
            case "getUserInfo":
                break;
            case "showNativePop":
                // Without a registered shareCallBack or a non-empty param, the call is dropped and
                // the page gets no reply.
                if (shareCallBack != null && !TextUtils.isEmpty(param)) {
                    ShowNativePopBean customRenderData = new Gson().fromJson(param, ShowNativePopBean.class);
                    shareCallBack.showNativePopCallback(customRenderData);
                }
                break;
            case "raiseNativeShare":
                if (shareCallBack != null && !TextUtils.isEmpty(param)) {
                    OpenNativeShareBean bean = new Gson().fromJson(param, OpenNativeShareBean.class);
                    shareCallBack.openNativeShareCallback(bean);
                }
                break;
            case "changeNavBackButtonColor":
                if (baseListener != null) {
                    // A null or malformed param makes JSONObject throw. The exception reaches
                    // invocation's catch, which also skips invocationCallBack.
                    JSONObject jsonObject = new JSONObject(param);
                    // optString returns "" when the key is absent, so the listener can receive an
                    // empty value.
                    String imgUrl = jsonObject.optString("imgUrl");
                    baseListener.changeNavBackButtonColor(imgUrl);
                }
                break;
            case "changeNavTitleColor":
                if (baseListener != null) {
                    JSONObject jsonObject = new JSONObject(param);
                    String color = jsonObject.optString("color");
                    baseListener.changeNavTitleColor(color);
                }
                break;
            case "changeNavBGColor":
                if (baseListener != null) {
                    JSONObject jsonObject = new JSONObject(param);
                    String color = jsonObject.optString("color");
                    baseListener.onchangeNavBGColor(color);
                }
                break;
            case "changeNavShareButtonColor":
                if (baseListener != null) {
                    JSONObject jsonObject = new JSONObject(param);
                    String imgUrl = jsonObject.optString("imgUrl");
                    baseListener.changeNavShareButtonColor(imgUrl);
                }
                break;
            case "fetchDeviceID":
                // setFetchDeviceID assigns a fresh bean, so the reply is sent unless that call
                // throws.
                setFetchDeviceID();
                if (deviceModeBean != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(deviceModeBean);
                    // The JSON is passed as an object literal argument; callback "cb" yields
                    // javascript:cb({"code":0,"data":{...}}).
                    WebUtil.load(mWebView, "javascript:" + callbackName + "(" + json + ")");
                }
                break;
            case "syncState":
                // Gson returns null for a null or empty param, and in that case no reply is sent.
                SyncStateBean bean = new Gson().fromJson(param, SyncStateBean.class);
                if (bean != null) {
                    getSyncState(bean);
                    // The reply is sent after the getSyncState hook returns, so a subclass can
                    // update state before the page is answered.
                    SyncStateUtil.callData(mWebView, callbackName);
                }
                break;
            case "showAD":
            case "setCloseBtnStatus":
            case "relevanceStatus":
                // These names are acknowledged at once with status 0 and no further native work.
                SyncStateUtil.callData(mWebView, 0, callbackName);
                break;
            case "pregnancyArchivesSynchronousRefresh":
            case "requestDisallowInterceptTouchEvent":
            case "endOfEvaluation":
                SyncStateUtil.callData(mWebView, 0, callbackName);
                break;
            case "launchWxMini":
                WxMiniBean wxMiniBean = new Gson().fromJson(param, WxMiniBean.class);
                // The callback name is stored in a static field, so a second launch before the
                // first result arrives overwrites it.
                WxMiniUtil.callback = callbackName;
                WxMiniUtil.OpenWxMini(mContext, wxMiniBean);
                break;
            case "saveUltrasonic":
            case "installApk":
                break;
            case "getClipboardData":
                break;
            case "clearClipboardData":
                // The clipboard is cleared before status 0 is returned.
                ApplicationUtil.getInstance(mContext).clearClipboard();
                SyncStateUtil.callData(mWebView, 0, callbackName);
                break;
            case "isFileExist":
            case "scanQRCode":
                break;
            case "getEchatUnReadCount":
                break;
            case "saveVideo":
                break;
            case "upgradeVipSuccess":
            case "initEchatSdk":
            case "loginEchatMember":
            case "openEchatMessageBox":
            case "openEchatChatRoom":
                break;
            case "operateDownload":
                break;
            case "moreMenu":
                if (!TextUtils.isEmpty(param)) {
                    // A new helper replaces the previous one on every call. The cast throws if
                    // mContext is not an Activity, and invocation catches that exception.
                    jssdkMoreUtil = new JssdkMoreUtil((Activity) mContext, mWebView);
                    jssdkMoreUtil.initData(param);
                    jssdkMoreUtil.setNativeBack(nativeBack);
                    // Showing the popup is posted to the UI thread. BUTTONINFO is read when the
                    // runnable runs, not when it is posted.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //加载动态菜单
                            switch (BUTTONINFO) {
                                case 1:
                                    jssdkMoreUtil.show(bottom1);
                                    break;
                                case 2:
                                    jssdkMoreUtil.show(bottom2);
                                    break;
                            }
                        }
                    });
                }
                // Status 0 is returned immediately, before the menu appears and even when param
                // was empty and no menu was built.
                SyncStateUtil.callData(mWebView, 0, callbackName);
                break;
            case "getAuthorizationStatus":
                authorStatus(param, callbackName);
                break;
            case "openBrowser":
                break;
            case "getShuWeiLocation":
                // The base hook returns "", so nothing is sent back unless a subclass overrides
                // setShuWeiLocation.
                String shuWei = setShuWeiLocation();
                if (!TextUtils.isEmpty(shuWei)) WebUtil.load(mWebView, "javascript:" + callbackName + "(" + shuWei + ")");
                break;
            case "setReminding":
                // param must be a JSON object with id and switchState; Gson gives null for empty
                // input.
                RemindingBean remindingBean = new Gson().fromJson(param, RemindingBean.class);
                if (PermissionUtil.isNotificationEnabled(mContext)) {
                    // The switch state is persisted per reminder; for example, id 7 is stored
                    // under the key "remindId_7".
                    Preferences.getInstance(mContext).setIntValue("remindId_" + remindingBean.id, remindingBean.switchState);
                    RemindUtil.getRemindind(remindingBean.id, remindingBean.switchState, callbackName, mWebView);
                    setReminding(remindingBean);
                } else {
                    // When notifications are disabled, nothing is saved and the page is told the
                    // switch is 0, with code -2.
                    RemindUtil.getRemindind(remindingBean.id, 0, callbackName, -2, mWebView);
                }

                break;
            case "getReminding":
                RemindUtil.getRemindind(mContext, param, callbackName, mWebView);
                break;
            case "openNotification":
                RemindUtil.openNotification(mContext, callbackName, mWebView);
                break;
            case "saveFolicAcid":
                SyncStateUtil.callData(mWebView, 0, callbackName);
                break;
            case "openLocationSetting":
                break;
            case "requestNotificationAuthorization":
                break;
            default:
                SyncStateUtil.callData(mWebView, 2, callbackName);
                break;
        }
    }

    protected void getSyncState(SyncStateBean bean) {

    }

    /**
     * Type codes: 1 camera, 2 always granted, 3 fine location, 4 notifications enabled, 5 record
     * audio. A missing type reads as 0 through optInt, and like any other unlisted value it gets
     * no reply. A null param is answered with 0.
     */
    private void authorStatus(String param, String callBack) throws JSONException {

        if (param == null) {
            SyncStateUtil.callStatusData(mWebView, 0, callBack);
            return;
        }
        JSONObject jsonObject = new JSONObject(param);
        int type = jsonObject.optInt("type");
        switch (type) {
            case 5:
                rxPermissDialog(Manifest.permission.RECORD_AUDIO, callBack);
                break;
            case 3:
                rxPermissDialog(Manifest.permission.ACCESS_FINE_LOCATION, callBack);
                break;
            case 4:
                boolean isnot = PermissionUtil.isNotificationEnabled(mContext);
                SyncStateUtil.callStatusData(mWebView, isnot ? 1 : 0, callBack);
                break;
            case 2:
                SyncStateUtil.callStatusData(mWebView, 1, callBack);
                break;
            case 1:
                rxPermissDialog(Manifest.permission.CAMERA, callBack);
                break;
            default:

                break;
        }

    }

    private void rxPermissDialog(String permi, String callBack) {

        // The request prompts only if the permission is not already granted. The page is answered
        // asynchronously with 1 when the emitted value is true and 0 otherwise.
        mRxPermissions.request(permi).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                SyncStateUtil.callStatusData(mWebView, aBoolean ? 1 : 0, callBack);
            }
        });

    }


    /**
     * Parameter order here (func, appname, callName, param) differs from handlerResult's (appname,
     * func, param, callbackName). Any exception is caught and printed, so a failing call sends the
     * page no reply.
     */
    @JavascriptInterface
    public void invocation(String func, String appname, String callName, String param) {
        try {
            if (HostUtil.checkSatety(func, loadUrl)) {
                handlerResult(appname, func, param, callName);
                // Runs only after handlerResult returns normally. It fires for every allowed name,
                // including those handled as no-ops.
                if (invocationCallBack != null) {
                    //持久监听返回
                    invocationCallBack.invocation(appname, func, param, callName);
                }
            } else {
                // Rejected calls are only logged; the page is not answered.
                Log.i("jssdk", "illegal funtion");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * An empty uid is reported as "0". The other identifiers are copied as they stand, so ones
     * never set by initFetchDeviceID go out as "". code 0 marks success.
     */
    private void setFetchDeviceID() {
        initFetchDeviceID();
        deviceModeBean = new DeviceModeBean();
        DeviceModeBean.DeviceInfo info = new DeviceModeBean.DeviceInfo();
        if (!TextUtils.isEmpty(uid)) {
            info.uid = uid;
        } else {
            info.uid = "0";
        }
        info.deviceID = deviceId;
        info.imei = imei;
        info.oaid = oaid;
        info.channel = channel;
        deviceModeBean.code = 0;
        deviceModeBean.data = info;
    }

    /**
     * Base hook with no location; the empty string suppresses the getShuWeiLocation reply.
     */
    protected String setShuWeiLocation() {
        return "";
    }

    /**
     * Called at the start of setFetchDeviceID so a subclass can fill uid, deviceId, imei, oaid and
     * channel before they are copied.
     */
    protected void initFetchDeviceID() {

    }

    /**
     * Called only after the reminder state is saved and answered, and only when notifications are
     * enabled.
     */
    protected void setReminding(RemindingBean remindingBean) {

    }

    /**
     * Only records the URL for HostUtil's check; it does not load the page.
     */
    public void loadUrl(String url) {
        loadUrl = url;
    }

    public void setBaseListener(BaseListener listener) {
        baseListener = listener;
    }

    /**
     * Any other view type is still stored as mWebView for replies, but no JavaScript interface is
     * registered on it.
     */
    public void appendTo(View view) {
        mWebView = view;
        if (view instanceof WebView) {
            ((WebView) view).addJavascriptInterface(this, mJsClassName);
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) view).addJavascriptInterface(this, mJsClassName);
        }


    }

    /**
     * Empty hook for subclasses; no path in this class calls it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * These are the anchors that moreMenu chooses between using BUTTONINFO.
     */
    public void setBottoms(TextView bottom1, TextView bottom2) {
        this.bottom1 = bottom1;
        this.bottom2 = bottom2;
    }

    /**
     * Read each time moreMenu builds a new helper, so changes apply from the next menu call.
     */
    public void setNativeBack(JssdkMoreUtil.NativeBack callback) {
        nativeBack = callback;
    }

}
