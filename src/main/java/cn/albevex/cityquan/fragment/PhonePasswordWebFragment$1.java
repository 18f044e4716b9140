package cn.albevex.cityquan.fragment;

import com.lorvotia.activity.R;

import com.android.volley.Response;
import config.ApiPaths;
import cn.albevex.cityquan.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the phone-code response and reloads the page with the code attached.
 */
class PhonePasswordWebFragment$1 implements Response.Listener<JSONObject> {
    String uid;
    String version;
    PhonePasswordWebFragment fragment;

    @Override
    public void onResponse(JSONObject arg0) {
        try {
            if (arg0 != null) {
                String code = arg0.getString("code");
                if ("200".equals(code)) {

                    JSONObject result = arg0.getJSONObject("result");
                    String phoneCode = result.getString("code");
                    String type = ApiPaths.type;

                    String url = fragment.url + "?code=" + phoneCode + "&uid=" + uid + "&ver=" + version + "&type=" + type;
                    fragment.loadPassportPage(url);
                } else {
                    ToastUtil.showTextToast(arg0.getString("msg"));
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
