/*
 * Fetches the signed-in user's credit value over HTTP and hands it to a single static
 * TokenCallback. fetchCredits signs a request with the uid and hash from UserSession and queues
 * it. When the response carries a non-empty credit, the handler stores it in pendingToken,
 * notifies the listener if one is set and clears creditsPending. Because setListener replays a
 * stored value at once, a listener registered after the response still receives it. All state is
 * static, so a later setListener replaces the earlier listener.
 */
package app.user;

import android.content.Context;
import android.text.TextUtils;

import cn.albevex.cityquan.bean.CreditInfoDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.HttpRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.UrlConstants;

import app.request.RequestManager;
import app.request.RequestParamUtils;

import java.util.HashMap;

public class CreditSync {
  
  private static TokenCallback listener;
  
  private static String pendingToken;
  public static boolean creditsPending;
  
  static TokenCallback getListener() {
    return listener;
  }
  
  static String getPendingToken() {
    return pendingToken;
  }
  
  static void setPendingToken(String pendingToken) {
    CreditSync.pendingToken = pendingToken;
  }
  
  public interface TokenCallback {
    void onToken(String token);
  }
  
  public static void setListener(TokenCallback listener) {
    CreditSync.listener = listener;
    // Only a non-empty stored value is replayed; passing null just unregisters without any call.
    if (listener != null && !TextUtils.isEmpty(pendingToken)) {
      listener.onToken(pendingToken);
    }
  }
  
  public static void fetchCredits(Context context) {
    HashMap<String, String> params = new HashMap<String, String>();
    // getUid falls back to "0" when no uid is stored, so a signed-out fetch still sends a uid
    // parameter.
    params.put("uid", UserSession.getInstance(context).getUid());
    params.put("hash", UserSession.getInstance(context).getHash());
    
    String url = RequestParamUtils.buildSignedUrl(UrlConstants.getUserCreditInfoUrl(), params);
    HttpRequest<CreditInfoDataBean> request = new HttpRequest<CreditInfoDataBean>(context, url, 
        CreditInfoDataBean.class, new HttpCallback<CreditInfoDataBean>(context) {
          
          // Errors are swallowed: pendingToken and creditsPending keep their previous values.
          @Override
          protected void showErrorMsg(String url, Result.ErrorMsg type) {
          }
          
          @Override
          protected void showError(int code, String error) {
          }
          
          @Override
          protected void handleCreditInfo(String creditUrl, CreditInfoDataBean infoBean) {
            super.handleCreditInfo(creditUrl, infoBean);
            // An empty or missing credit leaves the stored value and the pending flag untouched.
            if (infoBean != null && !TextUtils.isEmpty(infoBean.getCredit())) {
              pendingToken = infoBean.getCredit();
              if (listener != null) {
                listener.onToken(pendingToken);
              }
              creditsPending = false;
            }
          };
          
        });
    // The current time in milliseconds serves as the queue tag, so calls made in different
    // milliseconds get different tags.
    RequestManager.getInstance(context).addToRequestQueue(request, 
        String.valueOf(System.currentTimeMillis()));
  }
  
}
