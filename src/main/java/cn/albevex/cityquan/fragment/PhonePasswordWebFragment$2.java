package cn.albevex.cityquan.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Any network error closes the activity without a message.
 */
class PhonePasswordWebFragment$2 implements Response.ErrorListener {
    PhonePasswordWebFragment fragment;

    @Override
    public void onErrorResponse(VolleyError arg0) {
        fragment.getActivity().finish();

    }
}
