/*
 * Binds MineYeahActivity's views once its layout is in place. onCreate swaps in this activity's
 * own notifier, registers the activity as its listener, runs the parent onCreate, restores the
 * earlier notifier and then sets activity_mineyeah. Each setContentView override calls
 * notifyViewChanged, which lands in onViewChanged. That method looks up the title, back button,
 * progress bar, error layout and title layout, wires the back click and finally calls initView.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class MineYeahActivity_ extends MineYeahActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier viewinjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(viewinjector);
        // Placed after registration so the notify that follows reaches onViewChanged.
        setContentView(R.layout.activity_mineyeah);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        mTitleView = (TextView)viewfinder.internalFindViewById(R.id.tv_title);
        mBackView = (ImageView)viewfinder.internalFindViewById(R.id.iv_back);
        mProgressBar = (ProgressBar)viewfinder.internalFindViewById(R.id.progressBar);
        mErrorLayout = (LinearLayout)viewfinder.internalFindViewById(R.id.ll_error);
        mTitleLayout = viewfinder.internalFindViewById(R.id.title_layout);
        // The back listener is attached only when the layout contains that view.
        if(mBackView != null)
            mBackView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    iv_back();
                }

            });
        // initView needs mTitleView, mProgressBar and mErrorLayout assigned above, so it runs
        // last.
        initView();
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }
}
