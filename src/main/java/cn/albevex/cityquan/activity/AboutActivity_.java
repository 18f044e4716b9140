package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import viewinject.ViewChangedListener;
import viewinject.ViewFinder;
import viewinject.ViewInjector;

import cn.albevex.cityquan.view.flow.FlowLayout;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于界面
 */
public final class AboutActivity_
    extends AboutActivity
    implements ViewFinder, ViewChangedListener
{

    private final ViewInjector injector = new ViewInjector();
    private final Map<Class<?> , Object> components = new HashMap<Class<?> , Object> ();

    /**
     * Makes this instance's injector active around init_ and super.onCreate, then restores the
     * previous one. setContentView comes last so the layout exists when inject runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
            ViewInjector local = ViewInjector.activate(injector);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewInjector.activate(local);
        setContentView(R.layout.activity_about);
    }

    private void init_(Bundle savedInstanceState) {
        ViewInjector.bind(this);
    }

    /**
     * Every setContentView variant re-injects, so fields are rebound whenever the content view
     * changes.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.inject(this);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.inject(this);
    }

    /**
     * Delegates to the activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }

    /**
     * Any lookup may return null if the layout lacks that id. backButton gets a listener only when
     * present. setupViews runs last and needs versionText, bottomImage and privacyLayout non-null.
     */
    @Override
    public void onViewChanged(final ViewFinder provider) {
        versionText = (TextView) provider.internalFindViewById(R.id.tv_app_ver);
        bottomImage = (ImageView) provider.internalFindViewById(R.id.iv_about_bottom);
        backButton = (ImageView) provider.internalFindViewById(R.id.iv_back);
        privacyLayout = (FlowLayout) provider.internalFindViewById(R.id.rcl_privacy);
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AboutActivity_.this.closeActivity();
                }

            });
        }
        setupViews();
    }

}
