/*
 * Base for Weibo API calls: gives subclasses the OAuth token and an OkHttp client, and defines the
 * success-or-error callback they report through.
 */
package app.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import okhttp3.OkHttpClient;

public abstract class WeiboApiBase {

    public interface ResultCallback<T> {
        void onResponse(T result);

        void onError(Exception e);
    }

    protected final Oauth2AccessToken token;
    protected final OkHttpClient client;

    protected WeiboApiBase(Oauth2AccessToken token) {
        this.token = token;
        this.client = new OkHttpClient();
    }
}
