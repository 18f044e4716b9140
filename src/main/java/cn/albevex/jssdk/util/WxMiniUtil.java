/*
 * Opens a mini program through the OpenSDK and reports results back to a web page. setAppId must
 * be called first; without an app id OpenWxMini returns silently. All state is static, so it is
 * shared by every caller. One result method passes an error code and extras to SyncStateUtil. The
 * other builds a status object serialised with Gson, calls the page's callback function once with
 * it, and then clears callback.
 */
package cn.albevex.jssdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.albevex.jssdk.bean.WxMinStatusBean;
import cn.albevex.jssdk.bean.WxMiniBean;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniUtil {
    private static String appId;

    /**
     * Name of the page function for the next result; it is used once and then set to null.
     */
    public static String callback;
    private static WxMiniBean wxMiniBean;

    public static void OpenWxMini(Context context, WxMiniBean wxMiniBean) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(getAppId())) {
            return;
        }
        if(wxMiniBean == null){
            return;
        }
        // Keeps the last requested bean in static state.
        WxMiniUtil.wxMiniBean = wxMiniBean;
        IWXAPI api = WXAPIFactory.createWXAPI(context, getAppId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniBean.getMiniId(); // 填小程序原始id
        req.path = wxMiniBean.getMiniPath(); // 拉起小程序页面的可带参路径
        // Tells the SDK which build of the mini program to open, as given by the bean.
        req.miniprogramType = wxMiniBean.getMiniProgramType(); // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private static String getAppId() {
        return appId;
    }
    public static void onWxMiniResult(int errorCode,String extras,View webView){
        SyncStateUtil.callData(webView, errorCode, extras);
    }
    public static void setAppId(String appId) {
        WxMiniUtil.appId = appId;
    }
    /**
     * Does nothing when no callback is set; otherwise code is always 0. For callback "cb" the page
     * runs cb(<json>) exactly once.
     */
    public static void onWxMiniResult(String extMsg,View webView){
        if(!TextUtils.isEmpty(callback)) {
            WxMinStatusBean wxMinStatusBean = new WxMinStatusBean();
            WxMinStatusBean.DataBean dataBean = new WxMinStatusBean.DataBean();
            dataBean.extMsg = extMsg;
            wxMinStatusBean.code = 0;
            wxMinStatusBean.data = dataBean;
            String wxMinStatusBeanString = new Gson().toJson(wxMinStatusBean);
            WebUtil.load(webView,callback + "("+wxMinStatusBeanString+")");
            callback = null;
        }
    }
}
