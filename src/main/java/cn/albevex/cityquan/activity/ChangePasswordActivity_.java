/*
 * Binds the password-reset screen's views to ChangePasswordActivity fields and routes clicks to
 * its handlers. onCreate registers this object on its own notifier around super.onCreate, which
 * sets prefs, and then sets activity_change_password. That setContentView call notifies
 * onViewChanged, which finds each view, attaches listeners to the get-code, back, save and
 * find-password views and ends with initViews. Because initViews reads prefs and the bound views,
 * it depends on this order of steps.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class ChangePasswordActivity_ extends ChangePasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView variant calls notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instances_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        // Runs while onViewChangedNotifier_ is current, so this activity is registered on its own
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass sets FLAG_SECURE and prefs inside this window, before any view is bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate so that initViews, reached through onViewChanged, finds prefs
        // already set.
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null, and listeners are attached only to views that were found.
        tvFindPwd = ((TextView) hasViews.internalFindViewById(R.id.tv_find_pwd));
        etCountryCode = ((EditText) hasViews.internalFindViewById(R.id.et_country_code));
        etPhone = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        btnGetCode = ((Button) hasViews.internalFindViewById(R.id.btn_get_code));
        etCode = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        btnSave = ((Button) hasViews.internalFindViewById(R.id.btn_save));
        cbPermission = ((CheckBox) hasViews.internalFindViewById(R.id.cb_permission));
        tvAgree = ((TextView) hasViews.internalFindViewById(R.id.tv_agree));
        if (btnGetCode!= null) {
            btnGetCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Goes to onSendCodeClick, which checks the agreement checkbox and the phone
                    // before sending.
                    ChangePasswordActivity_.this.onSendCodeClick();
                }

            }
            );
        }
        if (ivBack!= null) {
            ivBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.onBackClick();
                }

            }
            );
        }
        if (btnSave!= null) {
            btnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // onSaveClick validates all inputs before resetPassword sends anything.
                    ChangePasswordActivity_.this.onSaveClick();
                }

            }
            );
        }
        if (tvFindPwd!= null) {
            tvFindPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // onResetPwdClick opens the separate reset screen once the agreement is
                    // checked.
                    ChangePasswordActivity_.this.onResetPwdClick();
                }

            }
            );
        }
        // Last, so the countdown restore and the agreement text in initViews see all fields bound.
        initViews();
    }

}
