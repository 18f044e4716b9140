/*
 * Wraps the WeChat SDK for three kinds of share and for the OAuth login flow, keeping almost all
 * state in static fields. The constructor stores the context, the callback and a loading dialog
 * and registers the app id, so it must run before any static method that uses api, appContext or
 * loadDialog. Login starts in startLogin with an authorization code, exchanges or refreshes tokens
 * over HTTP, saves them, then fetches the user profile and passes the raw JSON to the
 * AuthCallback. share picks text, image or webpage by the content's share way.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import app.prefs.AuthTokens;
import app.request.ImageTarget;
import app.request.RequestManager;
import com.bumptech.glide.request.transition.Transition;
import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import config.ApiPaths;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShare {

    /**
     * Filled from the token responses; each later response overwrites them.
     */
    public static String accessToken = "";
    public static String expiresIn = "";
    public static String refreshToken = "";
    public static String openId = "";
    public static String scope = "";
    public static String unionId = "";
    /**
     * Profile fields filled by requestUserInfo. sex is read with optInt, so a missing value
     * becomes 0.
     */
    public static String nickname = "";
    public static int sex;
    public static String language = "";
    public static String city = "";
    public static String province = "";
    public static String country = "";
    public static String headImgUrl = "";
    /**
     * Set by startLogin and read by requestAccessToken.
     */
    public static String authCode;
    /**
     * Static, so the context from the instance built last is used by the request methods and the
     * share helpers.
     */
    private static Context appContext;
    public static String appId = ApiPaths. WX_APP_ID;   // 移动应用(App)的 AppId
    public static String  appSecret = ApiPaths.WX_APP_SECRET;   //授权用
    /**
     * Replaced on each construction; every request shows it and dismisses it.
     */
    public static LoadDialog loadDialog;
    /**
     * Static, so each new instance replaces it; the one-argument constructor sets it to null.
     */
    static AuthCallback callback;
    public static IWXAPI api;

    public WeChatShare(Context context) {
        this(context, null);
    }

    public WeChatShare(Context context, AuthCallback callback) {
        // Assigns static fields through this, so whichever instance was built last owns the
        // context, callback, dialog and api.
        this.appContext = context;
        this.callback = callback;
        loadDialog = new LoadDialog(context);
        // A new api is created and registered with the app id on every construction.
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }


    /**
     * Appends the current millisecond time to the type; a null type gives the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 获取code 后请求以下链接获取access_token
     */
    private static void requestAccessToken() {
        // Shows the dialog before queueing; both onFinish and the success handler dismiss it.
        loadDialog.show();
        loadDialog.setMessage("操作中...");
        Map<String,String> params = new HashMap<String, String>();
        params.put("appid",appId);
        params.put("secret",appSecret);
        params.put("code",authCode);
        params.put("grant_type","authorization_code");
        params.put("t",System.currentTimeMillis()/1000 + "");

        String requesetUrl = StringUtils.buildQuery("https://api.weixin.qq.com/sns/oauth2/access_token", params);

        JsonRequest<String> request = new JsonRequest<String>(appContext, requesetUrl,String.class, new HttpCallback<String>(appContext) {
            @Override
            public void onFinish() {
                loadDialog.dismiss();
                super.onFinish();
            }


            @Override
            protected void handleCreditInfo(String url, String bean) {
                loadDialog.dismiss();
                // A null or empty body skips parsing but still reaches super.handleCreditInfo.
                if (bean != null && !bean.isEmpty()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bean);
                        accessToken = jsonObject.optString("access_token");
                        expiresIn = jsonObject.optString("expires_in");
                        refreshToken = jsonObject.optString("refresh_token");
                        openId = jsonObject.optString("openid");
                        scope = jsonObject.optString("scope");
                    } catch (JSONException e) {
                        // A parse failure clears both values so that the check below fails.
                        accessToken = "";
                        openId = "";
                    }

                    // The access token and the openid must both be non-empty before the tokens are
                    // saved and the profile request follows.
                    if (!accessToken.isEmpty() && !openId.isEmpty()) {
                        saveTokens();
                        requestUserInfo();
                    } else {
                        // 授权失败，请重新授权
                        try {
                            jsonObject.optInt("errcode");
                            ToastUtil.showTextToast(jsonObject.optString("invalid code"));
                        } catch (Exception e) {

                        }
                    }
                }
                super.handleCreditInfo(url, bean);
            }
        });
        // Queued under the tag "weixin", which all three login requests share.
        RequestManager.getInstance(appContext).addToRequestQueue(request, "weixin");
    }

   private byte[] buildThumbData(Bitmap bitmap) {
      // Scales to 120x120 and encodes as PNG. If the result reaches 32 KB (33,000 bytes / 1024 =
      // 32), the launcher icon is encoded instead.
      byte[] data = BitmapCompressor.toPngBytes(Bitmap.createScaledBitmap(bitmap, 120, 120, true), true);
      if (data.length / 1024 >= 32) {
         // 图片大小不能超过32k
         data = BitmapCompressor.toPngBytes(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher), true);
      }
      return data;
   }

    /**
     * Text over 25 characters keeps its first 22 plus three dots, so a 30-character title becomes
     * 25 characters. A null text throws.
     */
    public static String truncateText(String text) {
        if(text.length() > 25) {
            return text.substring(0, 22) + "...";
        }
        return text;
    }

    //获取用户信息
    /** Keeps the tokens of an access-token answer (the code exchange or a refresh). */
    private static void saveTokens() {
        // Copies the four static token fields into AuthTokens.
        AuthTokens authTokens = AuthTokens.getInstance(appContext);
        authTokens.setWxAccessToken(accessToken);
        authTokens.setWxOpenId(openId);
        authTokens.setWxExpiresIn(expiresIn);
        authTokens.setWxRefreshToken(refreshToken);
    }

    /**
     * Reads the static access token and openid set by the token response just before.
     */
    private static void requestUserInfo() {
        loadDialog.show();
        loadDialog.setMessage("操作中...");
        Map<String,String> params = new HashMap<String, String>();
        params.put("access_token",accessToken);
        params.put("openid",openId);
        params.put("t",System.currentTimeMillis()/1000+"");

        String requesetUrl = StringUtils.buildQuery("https://api.weixin.qq.com/sns/userinfo",params);
        JsonRequest<String> request = new JsonRequest<String>(appContext, requesetUrl,String.class, new HttpCallback<String>(appContext) {
            @Override
            public void onFinish() {
                loadDialog.dismiss();
                super.onFinish();
            }


            @Override
            protected void handleCreditInfo(String url, String bean) {
                loadDialog.dismiss();
                if (bean != null && !bean.isEmpty()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bean);
                        // openid is overwritten from the profile; if it is missing, optString
                        // gives an empty string and the callback is skipped.
                        openId = jsonObject.optString("openid");
                        unionId = jsonObject.optString("unionid");
                        nickname = jsonObject.optString("nickname");
                        sex = jsonObject.optInt("sex");
                        language = jsonObject.optString("language");
                        city = jsonObject.optString("city");
                        province = jsonObject.optString("province");
                        country = jsonObject.optString("country");
                        headImgUrl = jsonObject.optString("headimgurl");
                    } catch (Exception e) {
                        // Any parse error empties unionId, which blocks the callback below.
                        unionId = "";
                    }

                    // The callback receives the raw profile JSON and the access token, and only
                    // when both unionid and openid are present.
                    if (!unionId.isEmpty() && !openId.isEmpty()) {
                        AuthTokens authTokens = AuthTokens.getInstance(appContext);
                        // Only unionid is stored here; the other profile values stay in the static
                        // fields.
                        authTokens.setWxUnionId(unionId);
                        if (callback != null){
                            callback.onResult(bean,accessToken);
                        }
                    }

                }
                super.handleCreditInfo(url, bean);
            }
        });
        RequestManager.getInstance(appContext).addToRequestQueue(request, "weixin");
    }

    /*
    分享接口
            1:文字
            2:图片
            3:网页
    * */
    public void share(ShareContent content, int scene) {
        // isWxInstalled also shows a toast when the client is missing.
        if (!isWxInstalled()) {//判断是否安装
            return;
        }
        // Share ways other than 1, 2 and 3 send nothing.
        switch (content.getShareWay()) {
            case 1:
                sendTextMessage(scene, content);
                break;
            case 2:
                shareImage(scene, content);
                break;
            case 3:
                shareWebpage(scene, content);
                break;
        }
    }

    //判断是否安装。
    public static boolean isWxInstalled() {
        // Uses the static api, so a WeChatShare must have been constructed first.
        if (!api.isWXAppInstalled()) {
            ToastUtil.showTextToast("你还没有安装微信");
            return false;
        }
        return true;
    }

      // 判断AccessToken是否有效，true: AccessToken可用，false： AccessToken不可用
    public static boolean isAccessTokenValid() {

        boolean isValid = false;
        long currentTime = System.currentTimeMillis() / 1000;
        String lastUpdateTime = "";
        // Failures reading the stored time are ignored and count as having no time.
        try {
            AuthTokens authTokens = AuthTokens.getInstance(appContext);
            lastUpdateTime =authTokens.getWxOauthTime();

        } catch (Exception e) {
        }
        if (lastUpdateTime == null || "".equals(lastUpdateTime) || lastUpdateTime.isEmpty()) {
            return false;
        }

        long accessTokenUpdateTime = 0;
        try {
            // An unparsable time leaves 0, so the elapsed hours are huge and the result is false.
            accessTokenUpdateTime = Long.parseLong(lastUpdateTime);
        } catch (Exception e) {
        }

        // Whole hours, truncated: 2 h 59 min gives 2 and still counts as valid, while 3 h gives 3
        // > 2 and is invalid.
        int hours = (int) ((currentTime - accessTokenUpdateTime) / 3600);
        if (hours > 2) {
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }


     //判断 RefreshToken 是否有效，  true: RefreshToken有效， false： RefreshToken已过期
    public static boolean isRefreshTokenValid() {

        boolean isValid = false;
        long currentTime = System.currentTimeMillis() / 1000;
        String lastUpdateTime = "";
        try {
            AuthTokens authTokens = AuthTokens.getInstance(appContext);
            lastUpdateTime =authTokens.getWxOauthTime();

        } catch (Exception e) {
        }
        // An empty stored time gets past this check, fails to parse and leaves 0, so the result
        // below is false.
        if (lastUpdateTime == null) {
            return false;
        }

        long refreshTokenUpdateTime = 0;
        try {
            refreshTokenUpdateTime = Long.parseLong(lastUpdateTime);
        } catch (Exception e) {
        }

        // Whole days elapsed: 30 days and 23 hours give 30 and still count as valid; 31 days give
        // 31 > 30.
        int days = (int) ((currentTime - refreshTokenUpdateTime) / 3600 / 24);
        if (days > 30) {
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    /** 启动微信登陆
     * AccessToken有效时用code请求access_token；
     * 否则RefreshToken有效时刷新access_token；
     * 都过期则重新发起授权。
     * @param code 微信服务器返回的AuthorizationCode
     */
    public static void  startLogin(String code) {
        // A null code does nothing; any other code is kept in authCode for the exchange request.
        if (code == null) {
            return;
        }
        authCode=code;

        // The stored auth time picks the path: within about 2 hours the code is exchanged, within
        // about 30 days the stored refresh token is used, and otherwise a new authorization is
        // sent.
        if (isAccessTokenValid()) {
            requestAccessToken();
        } else if (isRefreshTokenValid()) {
            refreshAccessToken();
        } else {
            ToastUtil.showTextToast("授权已过期，请重新授权！");
            sendAuthRequest();
        }
    }
    //刷新access_token
    private static void refreshAccessToken() {
        loadDialog.show();
        loadDialog.setMessage("操作中...");
        Map<String,String> params = new HashMap<String, String>();
        params.put("appid",appId);
        params.put("grant_type","refresh_token");
        params.put("refresh_token",AuthTokens.getInstance(appContext).getWxRefreshToken()); // stored: the field is empty after a restart
        params.put("t",System.currentTimeMillis()/1000 + "");

        String requesetUrl = StringUtils.buildQuery("https://api.weixin.qq.com/sns/oauth2/refresh_token", params);
        JsonRequest<String> request = new JsonRequest<String>(appContext, requesetUrl,String.class, new HttpCallback<String>(appContext) {
            @Override
            public void onFinish() {
                loadDialog.dismiss();
                super.onFinish();
            }


            @Override
            protected void handleCreditInfo( String url,String bean) {
                // Parses and checks like the code exchange, but here the dialog is dismissed only
                // in onFinish.
                if (bean != null && !bean.isEmpty()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(bean);
                        accessToken = jsonObject.optString("access_token");
                        expiresIn = jsonObject.optString("expires_in");
                        refreshToken = jsonObject.optString("refresh_token");
                        openId = jsonObject.optString("openid");
                        scope = jsonObject.optString("scope");
                    } catch (Exception e) {
                        accessToken = "";
                        openId = "";
                    }
                    if (!accessToken.isEmpty() && !openId.isEmpty()) {
                        saveTokens();
                        requestUserInfo();
                    } else {
                        // 授权失败，请重新授权
                        try {
                            jsonObject.optInt("errcode");
                            ToastUtil.showTextToast(jsonObject.optString("invalid code"));
                        } catch (Exception e) {
                        }
                    }
                }
                super.handleCreditInfo(url, bean);
            }
        });
        RequestManager.getInstance(appContext).addToRequestQueue(request, "weixin");
    }

    //发送授权登陆请求
    public static void sendAuthRequest() {
        // Sent through the static api, so a constructor must have run first.
        SendAuth.Req req = new SendAuth.Req();
        // The profile scope and a fixed state string go to the client with the request.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
  * 分享图片
  * @param scene 微信分享场景
  */
    private void shareImage(final int scene, final ShareContent content) {
        // A positive resource id sends that drawable, and -1 with a non-empty URL loads the URL
        // with Glide at 120x120. Any other combination sends nothing.
        if (content.getPicResource() > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), content.getPicResource());
            sendImageMessage(scene, content, bitmap, true);
        }
        if (content.getPicResource() == -1 && !StringUtils.isNullOrEmpty(content.getPicUrl())) {

            Glide.with(appContext)
                  .asBitmap()
                  .load(content.getPicUrl())
                  .into(new ImageTarget<Bitmap>(120,120) {
                      @Override
                      public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> glideAnimation) {
                           // The loaded bitmap is the source of both the shared image and its
                           // thumbnail.
                           sendImageMessage(scene, content, resource, false);
                      }

                      @Override
                      public void onLoadFailed( Drawable placeholder) {
                          // When the load fails, the launcher icon is shared instead.
                          sendImageMessage(scene, content, BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher), true);
                          super.onLoadFailed(placeholder);
                      }
                  });
        }
    }

    /**
     * The same bitmap becomes the full image and, once scaled, the thumbnail.
     */
    private void sendImageMessage(final int scene, final ShareContent content, Bitmap bitmap, boolean clear) {
        if (bitmap == null) {
            ToastUtil.showTextToast("图片不能为空");
            return;
        }
        // 初始化一个WXImageObject对象
        WXImageObject imageObject = new WXImageObject(bitmap);

        // 初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // 设置缩略图
        msg.thumbData = buildThumbData(bitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void sendTextMessage(final int scene, final ShareContent content) {
        String text = content.getContent();
        // 初始化一个WXTextObject对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        // The text also serves as the message description.
        msg.description = text;

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void shareWebpage(final int scene, final ShareContent content) {
        // Picks the image the same way as shareImage; a failed Glide load falls back to the
        // launcher icon as the thumbnail.
        if (content.getPicResource() > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), content.getPicResource());
            sendWebpageMessage(scene, content, bitmap);
        }

        if (content.getPicResource() == -1 && !StringUtils.isNullOrEmpty(content.getPicUrl())) {
            Glide.with(appContext)
                  .asBitmap()
                  .load(content.getPicUrl())
                  .into(new ImageTarget<Bitmap>(120,120) {
                      @Override
                      public void onResourceReady( Bitmap resource,  Transition<? super Bitmap> glideAnimation) {
                          // The webpage message is sent after the base target's handler has run.
                          super.onResourceReady(resource, glideAnimation);
                          sendWebpageMessage(scene, content, resource);
                      }

                      @Override
                      public void onLoadFailed( Drawable placeholder) {
                          sendWebpageMessage(scene, content, BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher));
                          super.onLoadFailed(placeholder);
                      }
                  });
        }
    }

    private void sendWebpageMessage(final int scene, final ShareContent content, Bitmap bitmap) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // Title and description are each cut to 25 characters by truncateText, which throws on a
        // null title or content.
        webpage.webpageUrl = content.getURL();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = truncateText(content.getTitle());
        msg.description = truncateText(content.getContent());
        msg.thumbData = buildThumbData(bitmap);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        // 调用api接口发送数据到微信
        api.sendReq(req);
    }


    /**
     * Receives the raw profile JSON and the access token once a login has completed.
     */
    public interface AuthCallback {
        public void onResult(String useruinfo, String accessToken);
    }

}
