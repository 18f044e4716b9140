package cn.albevex.cityquan.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows one custom view in a dialog at a time (INSTANCE): the options set before showDialog apply
 * to the next dialog; the listener hears when the shown dialog is cancelled or dismissed.
 * canceledOnTouchOutside: a touch outside cancels it; autoDismiss: the back key cancels it;
 * isFloat: it floats without dimming the screen behind.
 */
public final class DialogSystemUtils {

    public static final DialogSystemUtils INSTANCE = new DialogSystemUtils();

    public interface DialogListener {
        void onDismiss();

        void onCancel();
    }

    private Dialog dialog;
    private DialogListener listener;
    private boolean canceledOnTouchOutside = true;
    private boolean autoDismiss = true;
    private boolean isFloat = false;

    private DialogSystemUtils() {
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setIsFloat(boolean isFloat) {
        this.isFloat = isFloat;
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /** Closes a dialog still shown, then shows view in a new one. */
    public void showDialog(Activity activity, View view) {
        dismissDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final Dialog shown = new Dialog(activity);
        shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shown.setContentView(view);
        shown.setCancelable(autoDismiss);
        shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = shown.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (isFloat) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        shown.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                boolean current = dialog == shown || dialog == null;
                if (dialog == shown) {
                    dialog = null;
                }
                if (current && listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog = shown;
        shown.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }
    }
}
