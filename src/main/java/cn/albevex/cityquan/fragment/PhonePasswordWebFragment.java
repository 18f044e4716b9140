package cn.albevex.cityquan.fragment;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorvotia.activity.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import config.ApiPaths;
import cn.albevex.cityquan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.user.UserSession;
import cn.albevex.cityquan.activity.WebViewActivity;

public class PhonePasswordWebFragment extends BaseWebFragment {

    int type;

    /**
     * Builds the fragment through the WebViewFragment builder, passing version as the title and
     * type as the code type.
     */
    public static PhonePasswordWebFragment newInstance(String url, String version, int type) {
        return WebViewFragment.newBuilder()
                .setUrl(url)
                .setTitle(version)
                .setCodeType(type)
                .build();
    }

    @Override
    void setupClients() {
        webView.setWebChromeClient(new BaseWebChromeClient());
        webView.setWebViewClient(new PhoneWebViewClient());
    }

    @Override
    void setupInterfaces() {
        webView.addJavascriptInterface(new PhonePasswordInterface(), "wapRegister");
    }

    /**
     * Unlike the base version, this does not set state.
     */
    @Override
    void initWebView() {
        setupSettings();
        setupInterfaces();
        setupClients();
        loadPassportPage(url);
    }

    public class PhoneWebViewClient extends BaseWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mmqjs://shensureback/")) {
                Log.i("-----------------------", "------------------" + url);

                // The flag is changed only for the UC bind and unbind types. Bind stores true and
                // unbind stores false, and other types leave it unchanged.
                if (url.endsWith("1")) {
                    if (type == WebViewActivity.TYPE_PHONE_UCBIND || type == WebViewActivity.TYPE_PHONE_UCUNBIND) {
                        if (type == WebViewActivity.TYPE_PHONE_UCBIND) {
                            UserSession.getInstance(getActivity()).setBindPhone(true);
                        } else {
                            UserSession.getInstance(getActivity()).setBindPhone(false);
                        }
                    }
                }
                // The activity is finished with RESULT_OK whether or not the URL ended in "1".
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class PhonePasswordInterface extends BaseInterface {

        @JavascriptInterface
        public void registerFromWap(String params) {
            // Finishes the host activity on the UI thread. The params string is not read.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * uid, version and fragment have to be assigned before a response arrives, since onResponse
     * reads all three.
     */
    static class PhoneCodeResponseListener implements Response.Listener<JSONObject> {
        String uid;
        String version;
        PhonePasswordWebFragment fragment;

        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response != null) {
                    String code = response.getString("code");
                    if ("200".equals(code)) {

                        JSONObject result = response.getJSONObject("result");
                        String phoneCode = result.getString("code");
                        String type = ApiPaths.type;

                        // For example, with base URL "base", code "ab", uid "7" and version "2",
                        // this loads "base?code=ab&uid=7&ver=2&type=" followed by ApiPaths.type.
                        String url = fragment.url + "?code=" + phoneCode + "&uid=" + uid + "&ver=" + version + "&type=" + type;
                        fragment.loadPassportPage(url);
                    } else {
                        ToastUtil.showTextToast(response.getString("msg"));
                        fragment.getActivity().finish();
                    }
                } else {
                    ToastUtil.showTextToast(fragment.getActivity().getResources().getString(R.string.server_error));
                    fragment.getActivity().finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    static class PhoneCodeErrorListener implements Response.ErrorListener {
        PhonePasswordWebFragment fragment;

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any network error closes the activity without a message.
            fragment.getActivity().finish();

        }
    }
}
