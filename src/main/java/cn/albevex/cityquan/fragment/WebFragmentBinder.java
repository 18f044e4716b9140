/*
 * Subclass that fills in WebFragment's url, title and views. onCreate swaps in its own notifier,
 * registers itself and copies the "mUrl" and "mTitle" arguments into url and title before
 * super.onCreate, then restores the previous notifier. When the superclass returns no view,
 * onCreateView inflates fragment_webview. onViewCreated then fires the notifier, and onViewChanged
 * finds the progress bar and WebView and calls initWebView. On destroy, WebFragment tears the
 * WebView down first, then this class drops its references.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

public final class WebFragmentBinder extends WebFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> injectedMap = new HashMap<Class<?>, Object>();
    private View contentView;
    public static WebFragmentBuilder newBuilder() {
    
        return new WebFragmentBuilder();
    }
    private void inject(Bundle savedInstanceState) {
        
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        
        readArguments();
    }
    
    private void readArguments() {
        Bundle arguments = getArguments();
    
        if (arguments == null) {
            return;
        }
    
        // Each key is optional; a missing one leaves its field unchanged.
        if (arguments.containsKey("mUrl")) {
            this.url = arguments.getString("mUrl");
        }
        if (arguments.containsKey("mTitle")) {
            this.title = arguments.getString("mTitle");
        }
        
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null while no view exists, before onCreateView or after onDestroyView.
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered in inject go to the current notifier, so injector is made current
        // first and the outer one is put back after super.onCreate.
        OnViewChangedNotifier outerViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
    
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(outerViewInjector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_webview,
                                container, false);
        }
        return contentView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView runs first because WebFragment needs webView still set in order to
        // stop and destroy it.
        contentView = null;progressBar = null;webView = null; 
    }


    
    @Override
    public void onViewChanged(HasViews finder) {
        this.progressBar = finder.internalFindViewById(R.id.browser_progress_bar); this.webView = finder.internalFindViewById(R.id.webView);
        
        // initWebView runs only after both views have been looked up.
        initWebView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    
    }
    
    public static class WebFragmentBuilder extends FragmentBuilder<WebFragmentBuilder, WebFragment>{
       
        
        /**
         * 注入 “mUrl” 参数
         */
        public WebFragmentBuilder url(String url) {
            args.putString("mUrl", url);
            return this;
        }
        
        /**
         * 注入 “mTitle” 参数
         */
        public WebFragmentBuilder title(String title) {
            args.putString("mTitle", title);
            return this;
        }
        
        @Override
        public WebFragment build() {
            // Both keys go into one Bundle, so url(...) and title(...) can be chained in either
            // order before build.
            WebFragment fragment = new WebFragmentBinder();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
