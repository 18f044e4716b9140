/*
 * Launches and sets up a web-view screen on top of WebViewActivity. It copies the launching
 * intent's extras into the superclass fields and binds the header views and their click handlers
 * each time content is set. It also offers a fluent IntentBuilder for starting the screen. In
 * onCreate, this instance's notifier is swapped in so that init_ can register this activity as a
 * view-change listener. Extras are then injected before the superclass runs. The layout is set
 * only after the previous notifier is restored, and that call fires onViewChanged, which finds the
 * views, wires the clicks and calls initView.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_ extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read from the launching intent's extras by injectExtras_; a sender must use these exact
     * strings for the values to reach url, title, type and codeType.
     */
    public static final String URL_EXTRA = "url";
    public static final String TITLE_EXTRA = "title";
    public static final String TYPE_EXTRA = "type";
    public static final String CODE_TYPE_EXTRA = "codetype";

    /**
     * Holds the listeners registered while it is the current static notifier (this activity
     * itself, via init_), and is fired from every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance store keyed by class; putBean replaces any earlier bean of the same class, and
     * getBean yields null when none was put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier must be this instance's while init_ runs, because
        // registerOnViewChangedListener attaches to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
            .replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass's onCreate already sees
        // url, title, type and codeType.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView notifies
        // onViewChangedNotifier_ directly, so binding and initView happen here, after
        // super.onCreate.
        setContentView(R.layout.layout_webview);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so views are looked up and listeners attached again whenever the
        // content view is replaced.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    /**
     * A null extras bundle leaves every field unchanged, and an absent key keeps that field's
     * current value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= (null )) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(CODE_TYPE_EXTRA)) {
                codeType = extras_.getInt(CODE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the replacement intent; only keys present in it overwrite the
        // fields.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups yield null for ids the layout lacks; click listeners are attached only to
        // non-null views, and initView runs last so it sees the assigned fields.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        tv_right = ((TextView) hasViews.internalFindViewById(R.id.tv_right));
        header = ((RelativeLayout) hasViews.internalFindViewById(R.id.header));
        View view_iv_back = iv_back;
        if (view_iv_back!= (null )) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        View view_tv_right = tv_right;
        if (view_tv_right!= (null )) {
            view_tv_right.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onShare();
                }

            }
            );
        }
        initView();
    }

    public static WebViewActivity_.IntentBuilder intent(Context context) {
        return new WebViewActivity_.IntentBuilder(context);
    }

    public static WebViewActivity_.IntentBuilder intent(Fragment fragment) {
        return new WebViewActivity_.IntentBuilder(fragment);
    }

    public static WebViewActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new WebViewActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // caller assigns the result.
        return ((T) findViewById(id));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @SuppressWarnings(value = { "unchecked", "cast" })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    /**
     * Remembers which kind of fragment it was built from, so a result is delivered to that
     * fragment rather than only to its activity.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
