/*
 * Subclass that finds NoticeSettingActivity's views and wires them up through the
 * AndroidAnnotations view helpers. onCreate makes its own OnViewChangedNotifier current while the
 * parent's onCreate runs, then restores the previous notifier and sets the layout. Each
 * setContentView variant notifies the helper, which calls onViewChanged to look up the views, link
 * the back view to close and run initView. Because the layout is set after super.onCreate, the
 * preferences object exists before initView reads it.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.MaSwitchButton;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class NoticeSettingActivity_
    extends NoticeSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_ and notifies it after each setContentView.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> components = new HashMap<Class<?> , Object>();

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made the helper
        // field.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so the view type is checked only where the caller assigns
        // the result.
        View view = (View)findViewById(id);
        return ((T) view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored once the parent's onCreate returns, so only
        // registrations made in that window go to helper.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Called after the restore; this override triggers onViewChanged and so initView.
        setContentView(R.layout.activity_notice_setting);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        statusText = (TextView) hasViews.internalFindViewById(R.id.tv_push_status_des);
        subtitleText = (TextView) hasViews.internalFindViewById(R.id.tv_sub_title);
        pushLayout = (ConstraintLayout) hasViews.internalFindViewById(R.id.cl_push_setting);
        switchButton = (MaSwitchButton) hasViews.internalFindViewById(R.id.iv_switch_right);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Without a back view in the layout, no back handler is set.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NoticeSettingActivity_.this.close();
                }

            }
            );
        }
        // Runs last, after every field above is assigned, because the refresh methods it calls use
        // them.
        initView();
    }

}
