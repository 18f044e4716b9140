package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import viewinject.ViewChangedListener;
import viewinject.ViewFinder;
import viewinject.ViewInjector;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete reset screen. It injects three views and their click handlers. It reads no extras.
 */
public final class ResetPwdActivity_ extends ResetPwdActivity
    implements ViewFinder, ViewChangedListener
{

    private final ViewInjector viewInjector = new ViewInjector();
    private final Map<Class<?>, Object> bean_holder_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same injector swap as the other screens: this instance's injector is active during
        // super.onCreate, then the previous one is restored.
        ViewInjector previousInjector = ViewInjector.replace(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.replace(previousInjector);
        // Goes through the override below, so onViewChanged runs once the layout exists.
        setContentView(R.layout.activity_reset_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        ViewInjector.init(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView re-injects, binding the fields and listeners again.
        viewInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.injectViews(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A wrong view type fails in onViewChanged.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(ViewFinder finder) {
        backButton = ((ImageView) finder.internalFindViewById(R.id.iv_back));
        emailInput = ((EditText) finder.internalFindViewById(R.id.et_email));
        sendButton = ((Button) finder.internalFindViewById(R.id.btn_send_email));
        // The injected field doubles as the click target. A null field means no listener.
        View view_iv_back = backButton;
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdActivity_.this.onBackClicked();
                }

            }
            );
        }
        // The send button is both the field used by sendResetEmail and the click target.
        View view_btn_send_email = sendButton;
        if (view_btn_send_email!= null) {
            view_btn_send_email.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResetPwdActivity_.this.onSendClicked();
                }

            }
            );
        }
    }

}
