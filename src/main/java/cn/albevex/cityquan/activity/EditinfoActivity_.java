package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidannotations.HasViews;
import androidannotations.OnViewChangedListener;
import androidannotations.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds view binding and click wiring to EditinfoActivity. Fields are filled and listeners attached
 * each time a content view is set through this class.
 */
public final class EditinfoActivity_ extends EditinfoActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectorHelper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> nonConfigInstances = new HashMap<Class<?>, Object>();


    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }


    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // Unchecked cast. If the view's real type differs from what the caller expects, the
        // caller's cast throws ClassCastException.
        return (T) findViewById(viewId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to
        // injectorHelper. The previous notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectorHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Must come after init_ has registered the listener. This call triggers onViewChanged,
        // which binds the fields, attaches the listeners and calls initView.
        setContentView(R.layout.activity_editinfo);

    }


    @Override
    public void onViewChanged(HasViews otherViewHolder) {
        // Any id missing from the current layout leaves its field null. The null checks below then
        // skip wiring that view.
        icon = (HttpImageView) otherViewHolder.internalFindViewById(R.id.iv_tou);
        title_tv = (TextView) otherViewHolder.internalFindViewById(R.id.tv_title);
        name = (TextView) otherViewHolder.internalFindViewById(R.id.tv_name);
        nickname = (TextView) otherViewHolder.internalFindViewById(R.id.tv_logout);
        sex = (TextView) otherViewHolder.internalFindViewById(R.id.tv_sex);
        birth = (TextView) otherViewHolder.internalFindViewById(R.id.tv_birth);
        locate = (TextView) otherViewHolder.internalFindViewById(R.id.tv_locate);
        phone = (TextView) otherViewHolder.internalFindViewById(R.id.tv_phone);
        iv_left = (ImageView) otherViewHolder.internalFindViewById(R.id.iv_back);
        iv_name_arrow = (ImageView) otherViewHolder.internalFindViewById(R.id.iv_name_arrow);
        rl_sex = (View) otherViewHolder.internalFindViewById(R.id.rl_sex);
        rl_birth = (View) otherViewHolder.internalFindViewById(R.id.rl_birth);
        rl_locate = (View) otherViewHolder.internalFindViewById(R.id.rl_locate);
        rl_phone = (View) otherViewHolder.internalFindViewById(R.id.rl_phone);
        rl_key = (View) otherViewHolder.internalFindViewById(R.id.rl_key);
        rl_tou = (View) otherViewHolder.internalFindViewById(R.id.rl_tou);
        rl_name = (View) otherViewHolder.internalFindViewById(R.id.rl_name);
        abou_key = (View) otherViewHolder.internalFindViewById(R.id.abou_key);
        {
            View view = iv_left;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                });
            }
        }
        {
            View view = nickname;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        signOut();
                    }

                });
            }
        }
        {
            View view = rl_tou;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clearState();
                    }

                });
            }
        }
        {
            View view = rl_sex;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changeSex();
                    }

                });
            }
        }
        {
            View view = rl_phone;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changePhone();
                    }

                });
            }
        }
        {
            View view = rl_locate;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showAreaPicker();
                    }

                });
            }
        }
        {
            View view = rl_key;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changePassword();
                    }

                });
            }
        }
        {
            View view = abou_key;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openAccountSafety();
                    }

                });
            }
        }
        {
            View view = rl_birth;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        changeBirth();
                    }

                });
            }
        }
        // Runs last, after every field is bound and every listener is attached, so initView can
        // rely on them.
        initView();

    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant re-notifies. Replacing the content view therefore rebinds
        // all fields, reattaches the listeners and runs initView again.
        super.setContentView(layoutResID);
        injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper.notifyViewChanged(this);
    }

}
