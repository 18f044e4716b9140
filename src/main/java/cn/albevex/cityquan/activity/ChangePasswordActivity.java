/*
 * Lets the user reset an account password with an SMS code: enter a phone number, request a code,
 * then type the code and a new password and submit. Sending a code stores the send time and phone
 * in PrivatePrefs and starts a background countdown thread that posts a message each second to
 * timerHandler, which updates the get-code button on the main thread. initViews reads those prefs,
 * so a countdown resumes when the screen is reopened. The send may answer that extra verification
 * is needed; verifyListener then shows a code dialog or a GtDialog whose result is kept and the
 * send retried. Saving validates the inputs, and resetPassword queues a signed request under the
 * activity's tag.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import callback.AesKeyCallback;

import app.prefs.PrivatePrefs;
import app.request.RequestManager;

import cn.albevex.cityquan.http.passport.AesKeyBean;
import cn.albevex.cityquan.http.passport.GeetestBean;
import cn.albevex.cityquan.http.passport.GtDialog;
import cn.albevex.cityquan.http.passport.PassportCallback;
import cn.albevex.cityquan.http.passport.PassportManager;
import cn.albevex.cityquan.http.passport.PassportReqBean;
import cn.albevex.cityquan.http.passport.PassportRequest;
import cn.albevex.cityquan.http.passport.PassportUserInfoBean;
import cn.albevex.cityquan.http.passport.RegisterCodeUpStreamBean;
import cn.albevex.cityquan.http.passport.Result;
import cn.albevex.cityquan.http.passport.VerifyCodeBean;
import cn.albevex.cityquan.http.passport.VerifyCodeDialog;
import cn.albevex.cityquan.util.AgreementText;
import cn.albevex.cityquan.util.Md5Utils;
import cn.albevex.cityquan.util.RequestSigner;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TextLinkUtils;
import cn.albevex.cityquan.util.ToastUtil;

import com.google.gson.Gson;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends SwipeActivity {
    /**
     * View fields are assigned by the subclass's view binding before initViews runs.
     */
    EditText etCountryCode;

    EditText etPhone;

    Button btnGetCode;

    EditText etCode;

    EditText etPassword;

    ImageView ivBack;

    Button btnSave;

    CheckBox cbPermission;

    TextView tvAgree;

    TextView tvFindPwd;

    /**
     * 验证码对话框返回的校验结果，发送短信验证码时一并提交
     */
    private String verifyResult;
    /**
     * Set in onCreate; initViews and sendSmsCode both rely on it.
     */
    private PrivatePrefs prefs;

    public PassportManager.VerifyCodeResultListener verifyListener;

    /**
     * Filled from a successful GtDialog result and sent with each later code request.
     */
    public GeetestBean geetestBean;
    /**
     * Wait between code sends; also used as the remaining value when no code was sent yet, which
     * keeps the countdown from resuming.
     */
    private int countdownSeconds = 60;
    private String sendCodeText = "获取验证码";
    /**
     * Written by the countdown thread and read by timerHandler on the main thread, hence volatile.
     */
    private volatile long countdownLeft = 0;
    /**
     * Bumped on each new send so an older countdown thread sees a mismatch and stops.
     */
    private int countdownGeneration = 0;
    /**
     * Cleared in onDestroy to end any countdown loop.
     */
    private boolean counting = true;
    /**
     * Fixed area code sent with both the code request and the reset; etCountryCode is disabled, so
     * it can't be edited.
     */
    private String areaCode = "0086";

    private String phone;
    private String password;
    private String verifyCode;

    public void initViews() {
        etCountryCode.setEnabled(false);
        btnGetCode.setText(sendCodeText);
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etCode.setInputType(InputType.TYPE_CLASS_PHONE);
        // 检查上次验证码的倒数时间是否还正常
        long lastSentTime = prefs.getLong("pwd_code_time");
        // Read from the same clock that sendSmsCode stores under pwd_code_time, so the difference
        // is the time since the last send.
        long now = PrivatePrefs.getTimeDelta(this);
        long remaining;
        if (lastSentTime == 0) {
            // 没有发送过验证码
            remaining = countdownSeconds;
        } else {
            // 获取离现在的间隔时间
            remaining = now - lastSentTime;
        }
        // Example: stored 1000, now 1025 gives remaining 25, so countdownLeft becomes 60 − 25 = 35
        // and the previous phone is refilled; a difference of 0, a negative one or 60 and over
        // leaves the button enabled.
        if (remaining < countdownSeconds && remaining > 0) {
            // 间隔时间离需要等待的时间（如60s）小，则避免重新发送，继续计时
            countdownLeft = countdownSeconds - remaining;
            // This thread captures the current generation, so a later sendSmsCode stops it.
            new Thread(new CountdownRunnable()).start();
            String pwdPhone = prefs.getString("pwd_phone");
            etPhone.setText(pwdPhone);
        }
        // Must exist before any send, since sendSmsCode hands it to PassportManager.
        initVerifyListener();
        tvAgree.setText(Html.fromHtml(AgreementText.agreementHtml));
        tvAgree.setHighlightColor(ContextCompat.getColor(this, R.color.transparent));
        // 协议链接可点击
        TextLinkUtils.makeLinksClickable(this, tvAgree, "#ffffff", R.color.common, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 禁止截屏
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        prefs = PrivatePrefs.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages and clearing counting stop UI updates and end the countdown
        // loop at its next check.
        timerHandler.removeCallbacksAndMessages(null);
        counting = false;
        super.onDestroy();
    }

    public void onSendCodeClick() {
        // Every action here except going back first requires the agreement checkbox.
        if (!cbPermission.isChecked()) {
            ToastUtil.showTextToast(getString(R.string.login_permission_tip));
            return;
        }
        phone = etPhone.getText().toString().trim();
        // Only emptiness is checked here, not the number's format.
        if (!TextUtils.isEmpty(phone)) {
            sendSmsCode();
        } else {
            ToastUtil.showTextToast("输入手机号码格式错误");
        }
    }

    private void sendSmsCode() {
        // Disabled before the request; timerHandler enables it again when countdownLeft reaches 0.
        btnGetCode.setEnabled(false);
        // Saved so initViews can resume the countdown if the screen is reopened within the wait.
        prefs.putLong("pwd_code_time", PrivatePrefs.getTimeDelta(this));
        prefs.putString("pwd_phone", phone);
        // Resetting the count and bumping the generation under the same lock as the worker means a
        // running worker either finishes its step first or sees the new generation and exits.
        synchronized (this) {
            countdownLeft = countdownSeconds;
            countdownGeneration++;
        }
        new Thread(new CountdownRunnable()).start();
        // verifyResult and geetestBean from an earlier challenge are sent along; the listener only
        // shows a toast when a non-null bean comes back.
        PassportManager.requestRegisterCode(this, new PassportManager.RegisterCodeListener() {
            @Override
            public void onRegisterCode(RegisterCodeUpStreamBean registerCodeUpStreamBean) {
                if (registerCodeUpStreamBean != null) {
                    ToastUtil.showTextToast("验证码已发送成功");
                }
            }
        }, verifyListener, "sendRetrievePasswordSmsVerifyCode", phone, areaCode, verifyResult,
        geetestBean, getVolleyTag());
    }

    private void initVerifyListener() {
        verifyListener = new PassportManager.VerifyCodeResultListener() {
            @Override
            public void onVerifyCode(VerifyCodeBean verifyCode) {
                // Only a need_verify of "true", in any case, leads to a challenge; type "1" shows
                // VerifyCodeDialog, type "2" shows GtDialog, and any other type is ignored.
                if (verifyCode != null && "true".equalsIgnoreCase(verifyCode.getNeed_verify())) {
                    if ("1".equals(verifyCode.getVerify_type())) {
                        new VerifyCodeDialog(
                                ChangePasswordActivity.this, this,
                                new VerifyCodeDialog.VerifyCodeDialogListener() {
                                    @Override
                                    public void onConfirm(String result) {
                                        // Keeps the dialog's result and sends again, which also
                                        // restarts the countdown.
                                        verifyResult = result;
                                        sendSmsCode();
                                    }

                                    @Override
                                    public void cancel() {
                                        // Cancelling only closes the load dialog; the countdown
                                        // that is already running keeps going.
                                        if (mLoadDialog.isShowing()) {
                                            mLoadDialog.dismiss();
                                        }
                                    }

                                }, phone, areaCode, verifyCode);
                    } else if ("2".equals(verifyCode.getVerify_type())) {
                        showGeetest(verifyCode);
                    }
                }

            }
        };
    }

    public void onBackClick() {
        finish();
    }
    public void onResetPwdClick() {
        if (!cbPermission.isChecked()) {
            ToastUtil.showTextToast(getString(R.string.login_permission_tip));
            return;
        }
        // Opens ResetPwdActivity_, gated by the same agreement check.
        startActivity(new Intent(this,ResetPwdActivity_.class));
    }

    public void onSaveClick() {
        phone = etPhone.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        verifyCode = etCode.getText().toString().trim();
        if (!cbPermission.isChecked()) {
            ToastUtil.showTextToast(getString(R.string.login_permission_tip));
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showTextToast("输入手机号码格式错误");
            return;
        }
        // Checks run in order: agreement, phone, code, password; the first failure shows its toast
        // and stops.
        if (StringUtils.isBlankOrNull(verifyCode)) {
            ToastUtil.showTextToast("手机验证码不能为空");
            return;
        }
        // Password must be non-blank, contain no Chinese characters and be at least six characters
        // long; "abc12" fails on length, "abc123" passes.
        if (!StringUtils.isBlankOrNull(password) && !StringUtils.containsChinese(password)
                && password.length() >= 6) {
            resetPassword();
        } else {
            ToastUtil.showTextToast("输入密码格式错误");
        }
    }

    private void resetPassword() {
        mLoadDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("cellphone", phone);
        // The password leaves the device only as the output of Md5Utils.md5.
        map.put("password", Md5Utils.md5(password));
        // The same code is sent under both vcode and sms_verify_code.
        map.put("vcode", verifyCode);
        map.put("operation", "smsRetrievePassword");
        map.put("area_code", areaCode);
        map.put("sms_verify_code",verifyCode);
        // PassportManager prepares the body; onSigned receives it together with the key bean that
        // the response callback needs.
        PassportManager.sendRequest(this, map, new AesKeyCallback() {
            @Override
            public void onSigned(AesKeyBean aesKeyBean, String body) {
                // If either value is null, no request is made and only the load dialog is closed.
                if (aesKeyBean != null && body != null) {
                    String url = RequestSigner
                            .buildSignedUrl("https://passport.app.example/appindex/index");
                    PassportRequest<PassportReqBean> mChangePwdRequest = new PassportRequest<>(
                            url, body, PassportReqBean.class, new PassportCallback<PassportUserInfoBean>
                            (ChangePasswordActivity.this, aesKeyBean.getKey(),
                            PassportUserInfoBean.class) {
                        @Override
                        public void onError(int statusCode, String content) {
                            super.onError(statusCode, content);
                            if (mLoadDialog.isShowing()) {
                                mLoadDialog.dismiss();
                            }
                        }
                        @Override
                        public void onFailure(String content, Result.ErrorMsg errorMsg) {
                            super.onFailure(content, errorMsg);
                            if (mLoadDialog.isShowing()) {
                                mLoadDialog.dismiss();
                            }
                            // Shows the server's message from errorMsg after the dialog is closed.
                            ToastUtil.showTextToast(errorMsg.getMsg());
                        }
                        @Override
                        public void onSuccess(String content, PassportUserInfoBean bean) {
                            if (mLoadDialog.isShowing()) {
                                mLoadDialog.dismiss();
                            }
                            // A null bean closes the dialog without a toast and leaves the screen
                            // open.
                            if(bean==null){
                                return;
                            }
                            ToastUtil.showTextToast("密码修改成功");
                            ChangePasswordActivity.this.finish();
                        }
                    });
                    // Queued under getVolleyTag so BaseActivity.onDestroy cancels it if the screen
                    // closes first.
                    RequestManager.getInstance(ChangePasswordActivity.this)
                    .addToRequestQueue(mChangePwdRequest, getVolleyTag());
                } else {
                    if (mLoadDialog.isShowing()) {
                        mLoadDialog.dismiss();
                    }
                }
            }
        });

    }

    private void resetCountdown() {
        prefs.putLong("pwd_code_time", 0);
        countdownLeft = 0;
        Message msg = new Message();
        msg.what = 1;
        timerHandler.sendMessage(msg);
    }

    /**
     * Countdown worker: decrements countdownLeft about once a second and posts what=1 to
     * timerHandler until it reaches 0, counting turns false or a newer send changes the
     * generation.
     */
    public class CountdownRunnable implements Runnable {
        /**
         * Captured when the runnable is constructed on the calling thread, before the thread
         * starts.
         */
        private final int generation = countdownGeneration;

        @Override
        public void run() {
            while (counting && countdownLeft > 0) {
                try {
                    Message msg = new Message();
                    msg.what = 1;
                    // Check and decrement share the activity lock with the reset in sendSmsCode.
                    synchronized (ChangePasswordActivity.this) {
                        if (generation != countdownGeneration || countdownLeft <= 0) {
                            break;
                        }
                        countdownLeft--;
                    }
                    // Sent after the decrement, so a fresh 60 shows 59 first.
                    timerHandler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
            }

        }

    }

    /**
     * Created on the thread constructing the activity, so handleMessage runs there and may update
     * views.
     */
    final Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // At 0 the button is restored; otherwise it shows the remaining count, e.g.
                    // "重新获取35s", in grey and disabled.
                    if (countdownLeft <= 0) {
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText(sendCodeText);
                        btnGetCode.setTextColor(getResources().getColor(R.color.common));
                    } else {
                        btnGetCode.setText("重新获取" + countdownLeft + "s");
                        btnGetCode.setTextColor(getResources().getColor(R.color.grey2));
                        btnGetCode.setEnabled(false);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    private void showGeetest(VerifyCodeBean verifyCode) {
        GtDialog gtDialog = new GtDialog(this, verifyCode);
        gtDialog.setDebug(false);
        gtDialog.setListener(new GtDialog.GtVerifyListener() {
            @Override
            public void onResult(boolean success, VerifyCodeBean bean, String geetestResult) {
                if (success) {
                    try {
                        Gson gson = new Gson();
                        // The result is parsed into geetestBean for the next send, and
                        // verifyResult is cleared so the two kinds of challenge result are not
                        // sent together.
                        geetestBean = gson.fromJson(geetestResult, GeetestBean.class);
                        verifyResult = null;
                        // The automatic retry happens only for these four error codes; otherwise
                        // the parsed geetestBean waits for the user's next tap.
                        if (bean.getErrCode() == 1022022 || bean.getErrCode() == 1022036
                                || bean.getErrCode() == 1022067 || bean.getErrCode() == 1022068) {
                            // Posted to timerHandler so that sendSmsCode, which touches the
                            // button, runs on the main thread.
                            timerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendSmsCode();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A parse failure or any other exception is only printed, and no retry
                        // happens.
                        e.printStackTrace();
                    }
                }
            }
        });
        gtDialog.show();
    }
}
