/*
 * Shows a verify-code dialog through the shared DialogSystemUtils instance, with an image, a text
 * field and OK and Cancel buttons. OK passes the typed code to the dialog listener, and Cancel
 * reports cancel. Tapping the image repeats PassportManager.checkVerifyNeeded and then either
 * refreshes the image or hands the new bean to the result listener and closes. All setup happens
 * in the constructor.
 */
package cn.albevex.cityquan.http.passport;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.cityquan.activity.BaseActivity;
import cn.albevex.cityquan.util.DialogSystemUtils;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

public class VerifyCodeDialog {

    private EditText inputField;
    private ImageView codeImage;
    private TextView okButton;
    private TextView cancelButton;
    private View dialogView;

    public VerifyCodeDialog(final BaseActivity activity, final PassportManager.VerifyCodeResultListener resultListener, final VerifyCodeDialogListener listener, final String username, final String areaCode, final VerifyCodeBean verifyCodeBean) {
        // Because a parent is supplied, inflate attaches the layout to the new LinearLayout and
        // returns that wrapper as dialogView.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.register_verify_dialog, new LinearLayout(activity));
        inputField = (EditText) dialogView.findViewById(R.id.mEditText);
        codeImage = (ImageView) dialogView.findViewById(R.id.mImageView);
        okButton = (TextView) dialogView.findViewById(R.id.mOk);
        cancelButton = (TextView) dialogView.findViewById(R.id.mCancel);
        // The first image comes from verifyCodeBean, which must not be null.
        setCodeBitmap(verifyCodeBean);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogSystemUtils.INSTANCE.dismissDialog();
                listener.cancel();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open and only shows a prompt.
                if (TextUtils.isEmpty(inputField.getText().toString())) {
                    ToastUtil.showTextToast("请输入验证码");
                } else {
                    listener.onConfirm(inputField.getText().toString());
                    inputField.setText("");
                    DialogSystemUtils.INSTANCE.dismissDialog();
                }
            }
        });

        codeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The placeholder stays unless the reply needs verification of type "1" or "2"; a
                // null or other reply leaves it in place.
                codeImage.setImageResource(R.drawable.pic_error);
                PassportManager.VerifyCodeResultListener listene2 = new PassportManager.VerifyCodeResultListener() {

                    @Override
                    public void onVerifyCode(VerifyCodeBean bean) {
                        // Type "1" refreshes the image in this dialog. Type "2" passes the bean on
                        // and closes the dialog.
                        if (bean != null && ("true").equalsIgnoreCase(bean.getNeed_verify())) {
                            if ("1".equals(bean.getVerify_type())) // 图片验证码
                            {
                                setCodeBitmap(bean);
                            } else if ("2".equals(bean.getVerify_type()))
                            {
                                resultListener.onVerifyCode(bean);
                                DialogSystemUtils.INSTANCE.dismissDialog();
                            }
                        }
                    }
                };

                // The repeat check reuses the error number stored on the bean that opened the
                // dialog, plus the activity's request tag.
                PassportManager.checkVerifyNeeded(activity, listene2, username, areaCode, verifyCodeBean.getErrCode(), activity.getVolleyTag());
            }
        });
        DialogSystemUtils utils = DialogSystemUtils.INSTANCE;
        // These settings are applied to the shared instance before showDialog, so touches outside
        // do not close the dialog and it is not dismissed automatically.
        utils.setCanceledOnTouchOutside(false);
        utils.setAutoDismiss(false);
        utils.setIsFloat(false);
        utils.showDialog(activity, dialogView);
        // The listener is set after showing; a cancel restores the original bean's image.
        utils.setListener(new DialogSystemUtils.DialogListener() {

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCancel() {
                setCodeBitmap(verifyCodeBean);
            }
        });
    }

    private void setCodeBitmap(VerifyCodeBean bean) {
        Bitmap map = bean.toBitmap();
        // A null bitmap leaves the current image, such as the placeholder, in place.
        if (map != null && codeImage != null) {
            codeImage.setImageBitmap(map);
        }
    }

    public static interface VerifyCodeDialogListener {

        public void onConfirm(String code);

        public void cancel();

    }
}
