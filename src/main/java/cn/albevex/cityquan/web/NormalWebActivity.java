/*
 * Opens the URL passed to start in a WebView inside this screen and shows the loaded page's title
 * in the title bar. Both the back icon and the system back button walk back through the page
 * history before closing the screen.
 */
package cn.albevex.cityquan.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.albevex.cityquan.activity.BaseActivity;

import com.lorvotia.activity.R;

/**
 * A plain web page (the agreement and policy pages) for a visitor: the platform WebView with no
 * login, no JS bridge and no sharing; the title follows the page.
 */
public class NormalWebActivity extends BaseActivity {

    /**
     * Intent extra key shared by start and onCreate.
     */
    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_web);
        final TextView title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the icon steps back through the page history
                // just as the system key does.
                onBackPressed();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        // Without a WebViewClient, clicked links would be handed to another app; with the default
        // client they load in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing extra loads an empty address instead of passing null.
        webView.loadUrl(url == null ? "" : url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
