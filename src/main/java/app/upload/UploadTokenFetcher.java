/*
 * Asks the app server for Qiniu upload keys and tokens for a list of image beans.
 * requestUploadTokens measures each image's size and extension, sends these as JSON together with
 * the session uid and hash, and queues the request. The response is matched to the beans by
 * position and fills the key, token and upload_api fields that UploadManager reads. The outcome is
 * reported through TokenCallback.
 */
package app.upload;

import android.content.Context;
import android.graphics.BitmapFactory;

import app.user.UserSession;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.bean.ImageExtraInfoBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.bean.UploadMultiToken;
import cn.albevex.cityquan.bean.UploadToken;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.UrlConstants;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadTokenFetcher {

    /**
     * onFailure covers request errors, empty responses and count mismatches. A missing session or
     * an empty bean list returns before anything is sent and calls neither method.
     */
    public interface TokenCallback {
        void onTokensReceived(List<UploadFileBean> beans);

        void onFailure();
    }

    Context context;
    TokenCallback callback;

    public UploadTokenFetcher(Context context, TokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestUploadTokens(String type, final List<UploadFileBean> beans, final boolean showloading) {
        UserSession session = UserSession.getInstance(context);
        if (session == null) {
            return;
        }

        if (beans == null || beans.size() == 0) {
            return;
        }
        // The dialog is null when showloading is false; every use of it checks showloading first.
        final LoadDialog loadDialog = showloading ? new LoadDialog(context) : null;
        if (showloading) {
            loadDialog.show();
            loadDialog.setMessage("加载中");
        }

        List<ImageExtraInfoBean> imgParams = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            UploadFileBean bean = beans.get(i);
            ImageExtraInfoBean imageExtraInfoBean;
            // Measured info is cached on the bean, so a repeat request for the same bean skips
            // decoding.
            if (bean.extraInfo == null) {
                String filePath = bean.getFilePath();
                imageExtraInfoBean = new ImageExtraInfoBean();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image header is read. A file that can't be decoded leaves outWidth and
                // outHeight at -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                imageExtraInfoBean.setHeight(options.outHeight);
                imageExtraInfoBean.setWidth(options.outWidth);
                // The text after the last dot: a.b/photo.jpg gives "jpg". With no dot, lastIndexOf
                // returns -1 and the whole path is used.
                imageExtraInfoBean.setExt(filePath.substring(filePath.lastIndexOf(".") + 1));
                bean.extraInfo = imageExtraInfoBean;
            }
            imgParams.add(bean.extraInfo);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        // img_params keeps the order of beans, which the index pairing in handleCreditInfo depends
        // on.
        map.put("img_params", new Gson().toJson(imgParams));
        map.put("uid", session.getUid());
        map.put("code", session.getHash());

        JsonRequest<UploadMultiToken> request = new JsonRequest<UploadMultiToken>(context,
                RequestParamUtils.buildSignedUrl(UrlConstants.getQiniuTokenUrl(), map),
                UploadMultiToken.class, new HttpCallback<UploadMultiToken>(context) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg msg) {
                super.showErrorMsg(url, msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void showError(int code, String msg) {
                super.showError(code, msg);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            protected void handleCreditInfo(String url, UploadMultiToken creditInfo) {

                if (creditInfo == null || creditInfo.list == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                // Tokens are paired with beans by index, so the counts must match. On a mismatch
                // no bean is changed and onFailure is called.
                if (beans.size() == creditInfo.list.size()) {
                    List<UploadToken> tokens = creditInfo.list;
                    for (int i = 0; i < tokens.size(); i++) {
                        UploadToken token = tokens.get(i);
                        UploadFileBean bean = beans.get(i);
                        // A null token or args entry leaves its bean without a key, yet the bean
                        // is still included in onTokensReceived.
                        if (token != null && token.args != null && bean != null) {
                            bean.setKey(token.args.key);
                            bean.setToken(token.args.token);
                            bean.setUpload_api(token.upload_api);
                        }
                    }
                    if (callback != null) {
                        callback.onTokensReceived(beans);
                    }
                    super.handleCreditInfo(url, creditInfo);

                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }


            @Override
            public void onFinish() {

                // Runs once the request is done, whatever the result, so the loading dialog closes
                // on both success and failure.
                if (showloading && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                super.onFinish();
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request, "qiniutoken");
    }

}
