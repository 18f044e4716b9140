/*
 * Subclass of RegWebFragment that uses the AndroidAnnotations view-change notifier to bind views
 * and inject arguments, plus a builder that packs url and title into arguments. onCreate installs
 * its own notifier so init_ registers this fragment and copies mUrl and mTitle into url and title
 * before the superclass onCreate runs. After onViewCreated the notifier calls onViewChanged, which
 * binds progressBar, webView and contentLayout and only then starts initWebView; onDestroyView
 * nulls those references.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.ObservableWebView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class RegWebViewFragment
    extends cn.albevex.cityquan.fragment.RegWebFragment
    implements HasViews, OnViewChangedListener
{

    public static RegWebViewFragmentBuilder newBuilder() {
        return new RegWebViewFragmentBuilder();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside that window
        // yield null views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the previously installed notifier; swapping ours in makes
        // registration in init_ attach to this instance's notifier, and restoring it afterwards
        // leaves the shared one as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence; fragment_webview is inflated only when
        // super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared after super so the superclass teardown still sees the views.
        progressBar = null;
        webView = null;
        contentLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or a key, url and title keep their current field values.
        if (args_!= null) {
            if (args_.containsKey("mUrl")) {
                url = args_.getString("mUrl");
            }
            if (args_.containsKey("mTitle")) {
                title = args_.getString("mTitle");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after contentView_ exists, since internalFindViewById depends
        // on it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.browser_progress_bar));
        webView = ((ObservableWebView) hasViews.internalFindViewById(R.id.webView));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_webview_content));
        // Runs after binding because initWebView and destroyAndFinish use webView and
        // contentLayout.
        initWebView();
    }

    public static class RegWebViewFragmentBuilder
        extends FragmentBuilder<RegWebViewFragmentBuilder, RegWebFragment>
    {


        public RegWebFragment build() {
            RegWebViewFragment fragment_ = new RegWebViewFragment();
            // Stored as fragment arguments, so injectFragmentArguments_ reads them back in
            // onCreate, including when the fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

        public RegWebViewFragmentBuilder setUrl(String url) {
            args.putString("mUrl", url);
            return this;
        }

        public RegWebViewFragmentBuilder setTitle(String title) {
            args.putString("mTitle", title);
            return this;
        }

    }

}
