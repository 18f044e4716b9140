/*
 * Binds the fragment_yeah views for YeahFragment and wires its write button. onCreate installs
 * this instance's notifier so init_ registers the fragment as listener, then restores the previous
 * notifier. After onViewCreated the notifier calls onViewChanged, which binds the message layout,
 * write button, tab indicator, pager, progress bar and loadingContainer, attaches the click that
 * calls openWriteYeah, and then calls initView. onDestroyView nulls every bound view.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.DoubleMsgLayout;
import cn.albevex.cityquan.view.tabpage.TabPageIndicator;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class YeahFagment_ extends cn.albevex.cityquan.fragment.YeahFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when there is no content view, before creation or after destruction.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after onCreate so registration in init_ targets only
        // this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_yeah is inflated only if the superclass provides no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_yeah, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Nulled after super.onDestroyView so the parent's teardown still sees these views.
        msgLayout = null;
        writeButton = null;
        tabIndicator = null;
        viewPager = null;
        progressBar = null;
        loadingContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the view exists, so the id lookups resolve.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        msgLayout = ((DoubleMsgLayout) hasViews.internalFindViewById(R.id.tv_yeah_tip));
        writeButton = ((ImageView) hasViews.internalFindViewById(R.id.iv_right));
        tabIndicator = ((TabPageIndicator) hasViews.internalFindViewById(R.id.indicator));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        loadingContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_error));
        // The click listener is attached only when the button was found.
        if (writeButton!= null) {
            writeButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    YeahFagment_.this.openWriteYeah();
                }

            }
            );
        }
        // Runs last, after all fields are bound, including any left null because their id was not
        // found.
        initView();
    }

}
