/*
 * Lets the signed-in user set a username. saveUserName trims the typed text and shows a format
 * toast when it is blank; otherwise it calls submitUserName, which posts the session uid and the
 * name as a JSON request on the shared request queue. The callback shows nonzero server errors in
 * a Toaster over the scroll view and dismisses the loading dialog when the request ends. On a
 * non-null reply it stores the returned id, name and is_rand flag in UserSession, broadcasts an
 * InfoChangeEvent and closes the screen.
 */
package cn.albevex.cityquan.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.SetUserNameBean;
import cn.albevex.cityquan.bean.event.InfoChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ImproveUserActivity extends SwipeActivity {

    /**
     * These three views are assigned by ImproveUserActivity_ once the content view is set, so they
     * are null before that.
     */
    EditText userNameInput;

    Button saveButton;

    ScrollView contentScroll;

    private String userName;

    /**
     * Held so onDestroy can dismiss an error tip that is still on screen; it stays null until the
     * first nonzero error.
     */
    private Toaster tipView;

    public void close() {
        finish();
    }

    private void submitUserName() {
        Map<String, Object> formParams = new HashMap<String, Object>();
        formParams.put("uid", UserSession.getInstance(this).getUid());
        formParams.put("username",userName);
        String url = "http://api.example/member/v200/userinfo/setUsername";
        RequestParamUtils.buildUrlWithToken(null, formParams);
        JsonRequest<SetUserNameBean> request = new JsonRequest(this, url, formParams, SetUserNameBean.class,
                new HttpCallback<SetUserNameBean>(this) {
                    @Override
                    protected void showErrorMsg(String url,Result.ErrorMsg errorMsg) {
                        // An errno of 0 is not shown here, but the base handler still runs in
                        // every case.
                        if (errorMsg.getErrno() != 0){
                            tipView=Toaster.create(ImproveUserActivity.this, contentScroll, errorMsg.getMsg());
                            tipView.show();
                        }
                        super.showErrorMsg(url,errorMsg);
                    }

                    @Override
                    public void onFinish() {
                        if (mLoadDialog.isShowing()){
                            mLoadDialog.dismiss();
                        }
                        super.onFinish();
                    }
                    @Override
                    protected void handleCreditInfo(String url,SetUserNameBean rd) {
                        // A null reply shows a toast and returns early, so the base handler is
                        // skipped for it. A non-null reply reaches the base handler after
                        // finish(), because finish() does not end this method.
                        if (rd != null) {
                            UserSession user = UserSession.getInstance(ImproveUserActivity.this);
                            user.setUid(rd.user_id);
                            user.setUsername(rd.user_name);
                            // Only the new name is carried; the other two event fields are passed
                            // as null.
                            EventBus.getDefault().post(new InfoChangeEvent(null,null,rd.user_name));
                            user.setIsRand(rd.is_rand);
                            ImproveUserActivity.this.finish();
                        } else {
                            ToastUtil.showTextToast("数据异常，请稍后再试");
                            return;
                        }
                        super.handleCreditInfo(url,rd);
                    }
                } );
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());

    }

    public void saveUserName() {
        // Trimming first means input made only of spaces reaches the check as an empty string and
        // is rejected.
        userName = userNameInput.getText().toString().trim();
        if (!StringUtils.isBlankOrNull(userName)) {
            submitUserName();
        } else {
            ToastUtil.showTextToast("输入用户名格式错误");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipView != null) {
            tipView.dismissNow();
        }
    }
}
