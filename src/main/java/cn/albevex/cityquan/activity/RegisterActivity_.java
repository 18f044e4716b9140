/*
 * Subclass that binds RegisterActivity's views and click handlers. In onCreate it makes its own
 * notifier current, registers itself as a listener, runs the parent onCreate and puts the previous
 * notifier back. setContentView then fires onViewChanged, which looks up each view by id, attaches
 * four click listeners and finally calls initViews, so views and preferences are both ready at
 * that point.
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

public final class RegisterActivity_ extends RegisterActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> onActivityResultListenerCaches = new HashMap<Class<?>, Object>();

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // This is an unchecked cast, so the type the caller expects must match the view's real
        // class.
        return (T) findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while listeners register, so this activity joins binder
        // and no other one. The previous notifier is restored right after.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(this.binder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
        // This comes after super.onCreate, so sharedPrefs is set before the binding it triggers
        // calls initViews.
        setContentView(R.layout.activity_register);
    }

    

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        countryCodeInput = ((EditText) hasViews.internalFindViewById(R.id.et_country_code));
        phoneInput = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        getCodeButton = ((Button) hasViews.internalFindViewById(R.id.btn_get_code));
        smsCodeInput = ((EditText) hasViews.internalFindViewById(R.id.et_code));
        userNameInput = ((EditText) hasViews.internalFindViewById(R.id.et_user_name));
        passwordInput = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        this.backIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        this.registerButton = ((Button) hasViews.internalFindViewById(R.id.btn_reg));
        this.loginText = ((TextView) hasViews.internalFindViewById(R.id.tv_login));
        // The three social icons are only bound; no click listener is attached to them.
        wxLoginIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_wxlogin));
        qqLoginIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_qqlogin));
        wbLoginIcon = ((ImageView) hasViews.internalFindViewById(R.id.iv_wblogin));
        permissionCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.cb_permission));
        agreementText = ((TextView) hasViews.internalFindViewById(R.id.tv_agree));
        {
            View view = getCodeButton;
            // A view missing from the layout is null, and it then gets no listener instead of
            // throwing.
            if (view!= null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onGetCodeClick();
                    }
                });
            }
        }
        {
            View view = this.loginText;
            if (view!= null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onLoginClick();
                    }
                });
            }
        }
        {
            View view = this.backIcon;
            if (view!= null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onBackClick();
                    }
                });
            }
        }
        {
            View view = this.registerButton;
            if (view!= null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.onRegisterClick();
                    }
                });
            }
        }

        // This runs last, after all fields are assigned, because initViews uses them.
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so every call repeats the view lookup, the
        // listeners and initViews.
        this.binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.binder.notifyViewChanged(this);
    }

}
