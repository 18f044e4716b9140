package cn.albevex.cityquan.duiba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Points-mall page (Duiba): a title bar (back button, page title, share text) over a WebView
 * showing the "url" extra. The bar takes the "navColor" background and the "titleColor" text
 * colour (colour strings such as "#ff3f51b5"). The page talks to the app through the JS object
 * duiba_app (login, copyCode, localRefresh, share), which reaches the CreditsListener the
 * activity implements. A link with "dbnewopen" opens in a new page, "dbback" closes this one.
 */
public class CreditActivity extends Activity {

    /**
     * What the page asks of the app.
     */
    public interface CreditsListener {
        /** The page changed the user's credits (credits as text). */
        void onLocalRefresh(WebView webView, String credits);

        /** The page needs a logged-in user; url is the page to come back to. */
        void onLoginClick(WebView webView, String url);

        void onShareClick(WebView webView, String url, String imageUrl, String title, String content);

        /** The page offers a code to copy (e.g. a coupon code). */
        void onCopyCode(WebView webView, String code);
    }

    /** The page in front, or null (set by the subclass). */
    protected static CreditActivity instance;

    protected String url;
    protected String navColor;
    protected String titleColor;

    protected RelativeLayout titleBarLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView rightText;
    protected WebView webView;

    private String shareUrl, shareImageUrl, shareTitle, shareContent;

    public static int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        navColor = intent.getStringExtra("navColor");
        titleColor = intent.getStringExtra("titleColor");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        initTitleBar();
        root.addView(titleBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(this, 48)));
        initWebView();
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /**
     * Builds the title bar: back button on the left, title in the middle, the share text on the
     * right (shown once the page gives share data).
     */
    protected void initTitleBar() {
        int textColor = parseColor(titleColor, Color.WHITE);
        titleBarLayout = new RelativeLayout(this);
        titleBarLayout.setBackgroundColor(parseColor(navColor, Color.DKGRAY));

        backButton = new ImageView(this);
        backButton.setPadding(dip2px(this, 10), 0, dip2px(this, 10), 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dip2px(this, 48),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBarLayout.addView(backButton, backParams);

        titleView = new TextView(this);
        titleView.setTextColor(textColor);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBarLayout.addView(titleView, titleParams);

        rightText = new TextView(this);
        rightText.setTextColor(textColor);
        rightText.setText("分享");
        rightText.setGravity(Gravity.CENTER);
        rightText.setPadding(dip2px(this, 10), 0, dip2px(this, 10), 0);
        rightText.setVisibility(View.INVISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CreditActivity.this instanceof CreditsListener) {
                    ((CreditsListener) CreditActivity.this).onShareClick(webView, shareUrl, shareImageUrl,
                            shareTitle, shareContent);
                }
            }
        });
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBarLayout.addView(rightText, rightParams);
    }

    private void initWebView() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new DuibaJs(), "duiba_app");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                return handleLink(link);
            }
        });
    }

    /**
     * "dbnewopen" opens the link in a new page and "dbback" closes this page; other http(s) links
     * load in place.
     */
    protected boolean handleLink(String link) {
        if (link == null) {
            return false;
        }
        if (link.contains("dbnewopen")) {
            Intent intent = new Intent(this, getClass());
            intent.putExtra("url", link.replace("dbnewopen", "none"));
            intent.putExtra("navColor", navColor);
            intent.putExtra("titleColor", titleColor);
            startActivity(intent);
            return true;
        }
        if (link.contains("dbback")) {
            finish();
            return true;
        }
        return false;
    }

    protected void onBackClick() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The page's calls come on a WebView thread; the listener hears them on the main thread.
     */
    private class DuibaJs {

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CreditActivity.this instanceof CreditsListener) {
                        ((CreditsListener) CreditActivity.this).onLoginClick(webView, webView.getUrl());
                    }
                }
            });
        }

        @JavascriptInterface
        public void copyCode(final String code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CreditActivity.this instanceof CreditsListener) {
                        ((CreditsListener) CreditActivity.this).onCopyCode(webView, code);
                    }
                }
            });
        }

        @JavascriptInterface
        public void localRefresh(final String credits) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CreditActivity.this instanceof CreditsListener) {
                        ((CreditsListener) CreditActivity.this).onLocalRefresh(webView, credits);
                    }
                }
            });
        }

        @JavascriptInterface
        public void share(final String url, final String imageUrl, final String title, final String content) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareUrl = url;
                    shareImageUrl = imageUrl;
                    shareTitle = title;
                    shareContent = content;
                    rightText.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
