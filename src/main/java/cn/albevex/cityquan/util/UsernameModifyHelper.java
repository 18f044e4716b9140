/*
 * Refreshes how many username edits the current user has. It puts the session uid in a parameter
 * map, passes getCheckEditUsernameUrl and that map through RequestParamUtils.buildUrlWithToken,
 * and queues a JsonRequest parsed into UsernameModifyBean via RequestManager. When a bean is
 * delivered to handleCreditInfo, its username_can_edit and username_total_edit values are copied
 * into UserSession. Error callbacks do nothing, so a failed refresh keeps the previously stored
 * counts.
 */
package cn.albevex.cityquan.util;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.UsernameModifyBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import java.util.HashMap;
import java.util.Map;

public class UsernameModifyHelper {

    //    刷新用户名可修改次数
    public static void refreshUsernameEditCount() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserSession.getInstance(MyApplication.getContext()).getUid());
        // The same map is used to build the URL and is also handed to the request as its
        // parameters.
        String urlWithTokenUrl = RequestParamUtils.buildUrlWithToken(UrlConstants.getCheckEditUsernameUrl(), paramsMap);
        JsonRequest jsonRequest = new JsonRequest<UsernameModifyBean>(
                MyApplication.getContext(),
                urlWithTokenUrl,
                paramsMap,
                UsernameModifyBean.class,
                new HttpCallback<UsernameModifyBean>(MyApplication.getContext()) {
                    // Left empty: errors are not shown and UserSession is not touched.
                    @Override
                    protected void showError(int isCache, String s) {

                    }

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg error) {

                    }

                    @Override
                    protected void handleCreditInfo(String url, UsernameModifyBean user) {
                        super.handleCreditInfo(url, user);

                        // The base handling runs first. A null bean then returns before either
                        // UserSession setter, so neither count is overwritten.
                        if (user == null) return;

                        UserSession.getInstance(MyApplication.getContext()).setUsernameCanEdit(user.username_can_edit);
                        UserSession.getInstance(MyApplication.getContext()).setUsernameTotalEdit(user.username_total_edit);
                    }
                });

        // The tag is the current time in milliseconds as a string, so repeated refreshes each get
        // a different tag.
        RequestManager.getInstance(MyApplication.getContext()).addToRequestQueue(jsonRequest, String.valueOf(System.currentTimeMillis()));
    }
}
