/*
 * Subclass of PhonePasswordWebFragment that uses the AndroidAnnotations view-change notifier to
 * bind its web views and inject arguments, with a builder for url, title and an integer code type.
 * onCreate temporarily installs its own notifier so init_ registers this fragment and copies mUrl,
 * mTitle and mCodeType into url, title and type before the superclass onCreate runs. Once
 * onViewCreated fires, onViewChanged binds progressBar and webView from fragment_webview and calls
 * initWebView; onDestroyView drops both references.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.androidannotations.api.builder.FragmentBuilder;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.ObservableWebView;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class WebViewFragment
    extends cn.albevex.cityquan.fragment.PhonePasswordWebFragment
    implements HasViews, OnViewChangedListener
{

    public static WebViewFragmentBuilder newBuilder() {
        return new WebViewFragmentBuilder();
    }

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> injectedBeans_ = new HashMap<>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null while no content view exists, that is before onCreateView or after
        // onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The prior notifier is saved and restored so registration in init_ goes to this
        // instance's notifier only for the span of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_webview only when the superclass supplies no view.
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
        // Nulled after super.onDestroyView so the parent teardown still has access to them.
        progressBar = null;
        webView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is overwritten only when its key is present; otherwise it keeps its existing
        // value.
        if (args_!= null) {
            if (args_.containsKey("mUrl")) {
                url = args_.getString("mUrl");
            }
            if (args_.containsKey("mTitle")) {
                title = args_.getString("mTitle");
            }
            if (args_.containsKey("mCodeType")) {
                // Read as an int to match setCodeType's putInt; type stays unchanged when the key
                // is absent.
                type = args_.getInt("mCodeType");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies after the view exists so internalFindViewById can resolve the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.browser_progress_bar));
        webView = ((ObservableWebView) hasViews.internalFindViewById(R.id.webView));
        // Called after webView is bound, since initWebView works on it.
        initWebView();
    }

    public static class WebViewFragmentBuilder
        extends FragmentBuilder<WebViewFragmentBuilder, PhonePasswordWebFragment>
    {


        public PhonePasswordWebFragment build() {
            WebViewFragment fragment_ = new WebViewFragment();
            // Passing args as fragment arguments lets onCreate inject them and keeps them when the
            // fragment is recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

        public WebViewFragmentBuilder setUrl(String url) {
            args.putString("mUrl", url);
            return this;
        }

        public WebViewFragmentBuilder setTitle(String title) {
            args.putString("mTitle", title);
            return this;
        }

        public WebViewFragmentBuilder setCodeType(int codeType) {
            args.putInt("mCodeType", codeType);
            return this;
        }

    }

}
