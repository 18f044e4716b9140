/*
 * Subclass of ResetPwdActivity that binds the back image, the email field and the send button from
 * the reset-password layout. It routes their clicks to onBackClicked and onSendClicked. It reads
 * no intent extras and calls no init method after binding. onCreate registers this activity for
 * view-changed notices, runs the parent onCreate, then sets the layout, which triggers the
 * binding.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class ResetPwdActivity_ extends ResetPwdActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> bean_holder_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only while init_ registers this activity; the earlier notifier is restored
        // afterwards.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // The layout must be set after super.onCreate. The view-changed notice it causes fills
        // backButton, emailInput and sendButton.
        setContentView(R.layout.activity_reset_pwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose target type comes from the caller; a view of another type fails at
        // the assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        backButton = ((ImageView) finder.internalFindViewById(R.id.iv_back));
        emailInput = ((EditText) finder.internalFindViewById(R.id.et_email));
        sendButton = ((Button) finder.internalFindViewById(R.id.btn_send_email));
        // The click targets reuse the fields just bound instead of looking them up again. A
        // missing view leaves both the field null and its click unwired.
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
