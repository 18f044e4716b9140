/*
 * Sends one analytics action to the statistics service as query parameters on the service path.
 * reportAction gathers channel, time offset, user, city, version and device id values into a map.
 * It signs the non-empty values into a token, appends everything to the path and queues the
 * request with errors ignored.
 */
package cn.albevex.cityquan.util;

import android.content.Context;

import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.time.AppUpdateStore;
import app.user.UserSession;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;

import config.ApiPaths;
import sign.DimenUtils;

import java.util.HashMap;

/**
 *
 * 根据指定的动作数据上报服务器
 *
 */
public class StatisticsReporter {
    /**
     * Action names passed as the action parameter.
     */
    public static String openClientAction = "BM_ACTION_OPENCLIENT";
    public static String loginAction = "BM_ACTION_LOGIN";
    public static String logoutAction = "BM_ACTION_LOGOUT";
    public static String qqLoginAction = "BM_ACTION_QQLOGIN";
    public static String sinaLoginAction = "BM_ACTION_SINALOGIN";
    public static String weixinLoginAction = "BM_ACTION_WEIXINLOGIN";

    /**
     * 上报指定的动作，用户信息根据当前登录信息填充
     *
     * @param context android上下文，activity，服务或者application等
     * @param action  指定的动作，如启动程序，登录，登出
     */
    public static void reportAction(Context context, String action) {
        // Only a null context stops the report; unlike CreditNotifier.reportAction, a missing
        // login does not.
        if (context == null) {
            return;
        }
        UserSession userSession = UserSession.getInstance(context);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobileID", AppUpdateStore.getInstance(MyApplication.getContext()).getChannel());
        PrivatePrefs.getInstance(context);
        map.put("t", String.valueOf(PrivatePrefs.getTimeDelta(context)));
        map.put("platform", "2");

        // processName holds the channel that SdkInitializer.preInit resolved.
        map.put("channel", MyApplication.processName);
        map.put("uid", userSession.getUid());
        map.put("action", action);
        map.put("city", ApiPaths.getInstance().getCityName());
        String appVersion = AppInfoUtils.getVersionName(context);
        map.put("version", "" + appVersion);
        map.put("district", userSession.getDistrict());
        map.put("sex", userSession.getSex());
        map.put("statistics_oaid", OaidUtils.oaid);//oaid
        map.put("siteflag", ApiPaths.getInstance().getName());
        // The token is computed before it is added to the map, so it covers the other non-empty
        // parameters but not itself.
        String token = DimenUtils.generateSign(RequestParamUtils.removeEmptyValues(map), 0, 19);
        map.put("token", token);

        // Both error hooks are empty, so a failed report shows nothing.
        JsonRequest<BaseBean> jsonRequest = new JsonRequest<BaseBean>(
                context, NetworkUtils.appendQueryParams(UrlConstants.SERVICE_PATH, map),
                BaseBean.class, new HttpCallback<BaseBean>(context) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                // 忽略错误
            }

            @Override
            protected void showError(int errorType, String msg) {

            }
        });
        // Queued with the current time in milliseconds as the second argument.
        RequestManager.getInstance(context).addToRequestQueue(jsonRequest, System.currentTimeMillis());
    }

}
