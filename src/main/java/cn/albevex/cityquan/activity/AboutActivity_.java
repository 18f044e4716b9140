/*
 * Binds AboutActivity's view fields and wires the back button. In onCreate it makes its own
 * notifier current and registers itself as the listener. It then restores the previous notifier
 * and sets the layout. Each setContentView overload notifies the injector, which calls
 * onViewChanged to look up views and then run setupViews.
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

import cn.albevex.cityquan.view.flow.FlowLayout;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于界面
 */
public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
            // The registration in init_ must go to this activity's injector, so init_ runs while
            // it is current. The previous notifier is put back afterwards.
            OnViewChangedNotifier local = OnViewChangedNotifier.replaceNotifier(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(local);
        // Runs after the notifier is restored. Through the override below, it triggers
        // onViewChanged and so setupViews.
        setContentView(R.layout.activity_about);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so the view lookups in onViewChanged can
        // find the views.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    @Override
    public void onViewChanged(final HasViews provider) {
        // A view id absent from the layout yields null here, and the field stays null.
        versionText = (TextView) provider.internalFindViewById(R.id.tv_app_ver);
        bottomImage = (ImageView) provider.internalFindViewById(R.id.iv_about_bottom);
        backButton = (ImageView) provider.internalFindViewById(R.id.iv_back);
        privacyLayout = (FlowLayout) provider.internalFindViewById(R.id.rcl_privacy);
        // The click listener is attached only when the layout has an iv_back view.
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.closeActivity();
                }

            });
        }
        // Runs after every setContentView call, once all fields are assigned.
        setupViews();
    }

}
