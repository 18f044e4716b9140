/*
 * Loads the host and action whitelist into the static bean that HostUtil reads, either from the
 * copy cached under the "jssdk_white" preference or by fetching the given url. A fetched body is
 * cached raw before it is parsed, and bean is replaced only when the parsed code is "0", so a
 * failed or rejected load keeps the previous rules.
 */
package cn.albevex.jssdk.hostaction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.albevex.jssdk.bean.HostActionBean;
import cn.albevex.jssdk.preferences.Preferences;

import com.google.gson.Gson;

import h2.HttpClient;
import h2.ResponseListener;

public class RequestHostActionUtil {

    public static HostActionBean bean;

    private static String URL;

    public static void checkWhiteList(Context appContext, String url) {
        checkWhiteList(appContext, url, false);
    }

    /**
     * With needReset set, only the cache is read. An empty cache leads to no request at all, and
     * the url is fetched only when the cached text fails to parse. Without needReset, the url is
     * fetched directly.
     */
    public static void checkWhiteList(final Context appContext, final String url, boolean needReset) {

        if (HostUtil.debug) return;

        if (needReset) {
            //离线缓存
            String getStr = Preferences.getInstance(appContext).getValue("jssdk_white");

            if (!TextUtils.isEmpty(getStr))
                initData(appContext, getStr, true, url);

        } else {
            loadUrl(appContext, url);
        }
    }

    private static void initData(Context appContext, String getStr, boolean needReset, String url) {

        try {

            HostActionResponse resp;
            Gson gson = new Gson();
            resp = gson.fromJson(getStr, HostActionResponse.class);

            if ((resp != null) && ("0".equals(resp.code))) {
                bean = resp.data;
                Log.e("jssdk", "white_list_Ok");

            }

        } catch (Exception e) {
            // Only the cache path falls back to the network. loadUrl passes false, so a fetched
            // body that fails to parse does not start another request.
            if (needReset) {
                loadUrl(appContext, url);
            }
        }
    }

    private static void loadUrl(final Context appContext, final String url) {

        URL = url;

        HttpClient.getInstance().request(URL, new ResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onErrorResponse() {
            }

            @Override
            public void onSuccessResponse(String result) {
                try {
                    if (result != null && !"".equals(result)) {

                        //离线缓存
                        Preferences.getInstance(appContext).setValue("jssdk_white", result);

                        initData(appContext, result, false, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setURL(String URL) {
        RequestHostActionUtil.URL = URL;
    }

    public static void setDebug(boolean debug) {
        HostUtil.debug = debug;
    }
}
