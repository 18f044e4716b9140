package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import b7.a_2;
import b7.b_2;
import b7.c_2;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class ChangePasswordActivity_ extends ChangePasswordActivity
    implements a_2, b_2
{

    private final c_2 onViewChangedNotifier_ = new c_2();
    private final Map<Class<?>, Object> instances_ = new HashMap<>();

    private void init_(Bundle savedInstanceState) {
        c_2.b(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c_2 previousNotifier = c_2.c(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.c(previousNotifier);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(this);
    }

    @Override
    public void onViewChanged(a_2 hasViews) {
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
                    ChangePasswordActivity_.this.onSaveClick();
                }

            }
            );
        }
        if (tvFindPwd!= null) {
            tvFindPwd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.onResetPwdClick();
                }

            }
            );
        }
        initViews();
    }

}
