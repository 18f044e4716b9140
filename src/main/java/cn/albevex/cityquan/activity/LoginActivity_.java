/*
 * Wires the login screen's views to the LoginActivity it extends. During onCreate it makes its own
 * view-change notifier current and registers itself with it. It then runs the superclass onCreate,
 * restores the previous notifier and inflates activity_login. Every setContentView overload fires
 * that notifier, which calls onViewChanged. That method looks up each widget into the inherited
 * fields, attaches click listeners that forward to superclass methods, and ends with initView.
 * Until content is set, every view field stays null.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while it is the current notifier; calling notifyViewChanged
     * on it is what runs onViewChanged once a layout is in place.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    /**
     * The static register call adds this activity to whichever notifier is current at that moment.
     */
    private void init_(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Lets listeners find views through this activity; the caller's cast fixes the type, and an id
     * absent from the content view yields null.
     */
    @Override
    public <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Use this activity's notifier while the superclass is created, then restore the previous one
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        // Must follow replaceNotifier so the listener is registered while this activity's notifier
        // is current.
        init_(bundle);
        super.onCreate(bundle);
        // Restoring the previous notifier here does not affect the coming setContentView, because
        // the overrides notify through the field directly.
        OnViewChangedNotifier.replaceNotifier(previous);
        // Views, fields and listeners are bound only from this call on, so superclass code running
        // inside super.onCreate cannot use them yet.
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each lookup returns null for an id missing from the layout, and the cast throws
        // ClassCastException if the id names a different widget type.
        this.username = (EditText) viewFinder.internalFindViewById(R.id.et_username);
        this.passwordInput = (EditText) viewFinder.internalFindViewById(R.id.et_password);
        this.qqIcon = (ImageView) viewFinder.internalFindViewById(R.id.iv_wxlogin);
        this.weiboIcon = (ImageView) viewFinder.internalFindViewById(R.id.iv_qqlogin);
        this.wechatIcon = (ImageView) viewFinder.internalFindViewById(R.id.iv_wblogin);
        this.loginButton = (Button) viewFinder.internalFindViewById(R.id.btn_login);
        this.registerText = (TextView) viewFinder.internalFindViewById(R.id.tv_register);
        this.forgotPasswordText = (TextView) viewFinder.internalFindViewById(R.id.tv_find_pwd);
        this.hired_text = (ImageView) viewFinder.internalFindViewById(R.id.iv_back);
        this.qqLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.ll_weibo);
        this.weiboLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.ll_weichat);
        this.wechatLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.ll_login);
        this.llLoginPindaoThird = (LinearLayout) viewFinder.internalFindViewById(R.id.ll_qq);
        this.agreement_text = (TextView) viewFinder.internalFindViewById(R.id.tv_agree);
        this.checkbox_read = (CheckBox) viewFinder.internalFindViewById(R.id.cb_permission);
        // Every listener is attached only when its view was found, so a layout lacking one of
        // these ids leaves that control without a handler instead of crashing.
        View logoView = this.hired_text;
        if (logoView != null) {
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.closeActivity();
                }
            });
        }
        View loginView = this.loginButton;
        if (loginView != null) {
            loginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onLoginClick();
                }
            });
        }
        View forgotView = this.forgotPasswordText;
        if (forgotView != null) {
            forgotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.forgotPasswordText();
                }
            });
        }
        View registerView = this.registerText;
        if (registerView != null) {
            registerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.registerText();
                }
            });
        }
        // Which handler each icon gets is decided only by these pairings, so changing a mapping
        // means changing the field, the id and the called method here together.
        View qqIconView = this.qqIcon;
        if (qqIconView != null) {
            qqIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onWechatLoginClick();
                }
            });
        }
        View weiboIconView = this.weiboIcon;
        if (weiboIconView != null) {
            weiboIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onQqLoginClick();
                }
            });
        }
        View wechatIconView = this.wechatIcon;
        if (wechatIconView != null) {
            wechatIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onWeiboLoginClick();
                }
            });
        }
        // Runs last so that all fields and listeners exist first; since every setContentView
        // notifies, initView also runs again on each later call.
        initView();
    }

    @Override
    public void setContentView(int i) {
        // Super runs first so the new view tree exists before the listener searches it.
        super.setContentView(i);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged(this);
    }
}
