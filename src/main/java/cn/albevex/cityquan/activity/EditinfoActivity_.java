/*
 * Binds the views of the activity_editinfo layout to the fields of EditinfoActivity and gives each
 * row its click handler. onCreate installs this class's own OnViewChangedNotifier, so the call to
 * registerOnViewChangedListener in init_ signs this activity up with that notifier. It then runs
 * the parent's onCreate, puts the earlier notifier back and sets the layout. Every setContentView
 * overload calls notifyViewChanged, which leads to onViewChanged. That method looks up each view,
 * attaches the listeners and calls initView last. Since the layout is set only after
 * super.onCreate returns, none of the view fields are assigned yet while the parent's onCreate
 * runs.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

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
        // The cast is unchecked, so T is whatever the caller's assignment expects. A view of the
        // wrong class surfaces as a ClassCastException at the caller, not here.
        return (T) findViewById(viewId);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before init_ so that the listener is registered with injectorHelper
        // rather than with whatever notifier was installed before.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injectorHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This call fires notifyViewChanged and so onViewChanged. It comes after the previous
        // notifier is restored and after super.onCreate, so the parent sees the views only from
        // initView onward.
        setContentView(R.layout.activity_editinfo);

    }


    @Override
    public void onViewChanged(HasViews otherViewHolder) {
        // Each lookup returns null if the id is not in the current layout. Every listener block
        // below checks for null before using the view, while the casts throw if an id names a view
        // of another class.
        avatarView = (HttpImageView) otherViewHolder.internalFindViewById(R.id.iv_tou);
        titleView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_title);
        mobileView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_name);
        nicknameView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_logout);
        sexView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_sex);
        birthdayView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_birth);
        areaView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_locate);
        phoneStatusView = (TextView) otherViewHolder.internalFindViewById(R.id.tv_phone);
        iconView = (ImageView) otherViewHolder.internalFindViewById(R.id.iv_back);
        arrowView = (ImageView) otherViewHolder.internalFindViewById(R.id.iv_name_arrow);
        sexRow = (View) otherViewHolder.internalFindViewById(R.id.rl_sex);
        birthdayRow = (View) otherViewHolder.internalFindViewById(R.id.rl_birth);
        areaRow = (View) otherViewHolder.internalFindViewById(R.id.rl_locate);
        phoneRow = (View) otherViewHolder.internalFindViewById(R.id.rl_phone);
        // This view stays local and is not stored in a field. Its only use is to carry the
        // password-change listener further down.
        View rl_key = (View) otherViewHolder.internalFindViewById(R.id.rl_key);
        avatarRow = (View) otherViewHolder.internalFindViewById(R.id.rl_tou);
        nameRow = (View) otherViewHolder.internalFindViewById(R.id.rl_name);
        extraRow = (View) otherViewHolder.internalFindViewById(R.id.abou_key);
        {
            // Each block copies the field into a local and skips wiring when it is null, so a
            // layout without that row simply has no handler for it.
            View view = iconView;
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
            View view = nicknameView;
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
            View view = avatarRow;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Tapping the avatar row calls clearState; the row is not routed to any
                        // image-picking method here.
                        clearState();
                    }

                });
            }
        }
        {
            View view = sexRow;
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
            View view = phoneRow;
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
            View view = areaRow;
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
            View view = extraRow;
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
            View view = birthdayRow;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showBirthdayPicker();
                    }

                });
            }
        }
        // initView runs after every field above has been assigned and every listener attached, so
        // it can read any bound view.
        initView();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A later call to any setContentView overload repeats the lookups, swaps in fresh
        // listeners and calls initView again.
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
