/*
 * Receives the WeChat SDK's results for login authorization and for sharing, shows a toast for
 * each outcome, and then closes itself. onCreate and onNewIntent both pass the launching intent to
 * the SDK, which calls back onResp on this activity; onReq ignores incoming requests. On a
 * successful authorization it stores the current time in seconds, then hands the returned code to
 * WeChatShare.startLogin. A successful share posts a tracking event instead. Each outcome is split
 * by whether the response type is authorization or something else.
 */
package cn.albevex.cityquan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.albevex.cityquan.util.WeChatShare;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.ToastUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.AuthTokens;

import config.ApiPaths;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, ApiPaths.appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The newest intent replaces the creation intent so later getIntent calls see it. wxApi
        // was already set in onCreate, which runs first.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A null response returns before finish, so the activity stays open.
        if(baseResp == null){
            return;
        }

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){ //授权登录
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000, stored as a
                    // decimal string.
                    long now = System.currentTimeMillis() / 1000l;
                    AuthTokens.getInstance(this).setWxOauthTime(now + "");
                    WeChatShare.startLogin(resp.code);
                }else{
                    ShareTracker.postEvent34();
                    ToastUtil.showTextToast("分享成功");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){ //授权登录
                    ToastUtil.showTextToast("您已取消授权");
                }else{
                    ToastUtil.showTextToast("取消分享");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){ //授权登录
                    ToastUtil.showTextToast("授权拒绝");
                }else{
                    ToastUtil.showTextToast("分享拒绝");
                }

                break;
            // Any other error code lands here, and for authorization it shows the same text as a
            // user cancel.
            default:
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){ //授权登录
                    ToastUtil.showTextToast("您已取消授权");
                }else{
                    ToastUtil.showTextToast("分享失败");
                }

                break;
        }
        // Runs after every non-null response, so the activity does not stay on screen once the SDK
        // has returned.
        finish();
    }

}
