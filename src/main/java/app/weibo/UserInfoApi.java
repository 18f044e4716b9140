/*
 * Fetches the signed-in user's profile from the Weibo users/show endpoint, using the access token
 * and uid held by the base class, and parses the JSON into a WeiboUser with Gson. The request runs
 * asynchronously on OkHttp's threads. Each outcome is posted through a main-looper Handler, so
 * callers receive onResponse or onError on the UI thread. The outcomes are a transport failure, a
 * non-2xx status, a parsed body or a missing body.
 */
package app.weibo;

import android.os.Handler;
import android.os.Looper;

import cn.albevex.cityquan.util.sina.bean.WeiboUser;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UserInfoApi extends WeiboApiBase {

    private final Handler handler;

    public UserInfoApi(Oauth2AccessToken token) {
        super(token);
        // Bound to the main looper, not the constructing thread, so callbacks land on the UI
        // thread wherever this object is created.
        handler = new Handler(Looper.getMainLooper());
    }

    public void fetchUserInfo(ResultCallback<WeiboUser> callback) {
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + token.getAccessToken() + "&uid=" + token.getUid();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> notifyError(callback, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();

                // A non-2xx status becomes an IOException such as "HTTP 401". The response is
                // closed here because its body is never read.
                if (!response.isSuccessful()) {
                    IOException e = new IOException("HTTP " + response.code());
                    response.close();
                    handler.post(() -> notifyError(callback, e));
                } else if (body != null) {
                    // body.string() reads the whole body and closes the response.
                    WeiboUser user = new Gson().fromJson(body.string(), WeiboUser.class);
                    handler.post(() -> notifyResult(callback, user));
                } else {
                    // A successful response without a body is still reported through onError.
                    handler.post(() -> notifyNullBody(callback));
                }
            }

            private static void notifyError(ResultCallback callback, IOException e) {
                callback.onError(e);
            }

            private static void notifyResult(ResultCallback callback, WeiboUser user) {
                callback.onResponse(user);
            }

            private static void notifyNullBody(ResultCallback callback) {
                callback.onError(new NullPointerException("请求微博用户数据失败"));
            }
        });
    }
}
