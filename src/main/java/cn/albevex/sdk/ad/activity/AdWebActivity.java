/*
 * Shows a web page inside an activity. start launches it with the URL in the "webUrl" extra.
 * onCreate inflates the layout and wires a WebPresenter into the container, with a title listener
 * that fills the header and a navigation listener that routes URL overrides through UrlOpener.
 * From then on, lifecycle, key and activity-result callbacks are forwarded to that presenter until
 * onDestroy releases it.
 */
package cn.albevex.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.sdk.R;
import cn.albevex.sdk.ad.core.widget.web.WebNavigationListener;
import cn.albevex.sdk.ad.core.widget.web.WebPresenter;
import cn.albevex.sdk.ad.core.widget.web.WebTitleListener;
import cn.albevex.sdk.ad.support.UrlOpener;
import cn.albevex.sdk.ad.support.ViewUtils;
import cn.albevex.sdk.ad.util.AdLogger;
import cn.albevex.sdk.ad.util.StatusBarUtils;

public final class AdWebActivity extends Activity {


    private LinearLayout container;
    private TextView backButton;
    private TextView titleView;

    private WebPresenter presenter;

    private void setupBackButton() {
        // Clicking the header button calls onBackPressed directly, so it does not pass through
        // onKeyDown and the presenter's key handling.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdWebActivity.this.onBackPressed();
            }
        });
    }

    private void initViews() {
        container = findViewById(R.id.ll_container);
        backButton = findViewById(R.id.tv_back);
        titleView = findViewById(R.id.tv_title);
        StatusBarUtils.setStatusBarColor2(this, ViewUtils.getColor(this, R.color.colorPrimary), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the presenter has a chooser; otherwise they are dropped
        // here.
        if (this.presenter.getChooser() != null) {
            this.presenter.getChooser().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        // initViews must run before setupWebView, which hands container to the presenter and
        // writes titles into titleView; both fields would still be null otherwise.
        initViews();
        setupWebView();
        setupBackButton();

    }

    @Override
    protected void onDestroy() {
        this.presenter.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the presenter consumes stop here. Any other key goes to the default handling.
        if (presenter.handleKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.resume();
    }

    public static void start(Context context, String url) {
        // A null or empty URL is ignored without starting anything, and a failure to start the
        // activity is logged rather than thrown to the caller.
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, AdWebActivity.class);
        intent.putExtra("webUrl", url);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            AdLogger.debug("跳转到Web失败",ex);
        }
    }

    private void setupWebView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("webUrl");
        presenter = WebPresenter
                .create(this)
                .setContainer(container, new LinearLayout.LayoutParams(-1, -1))
                .setToolbarColor(ViewUtils.getColor(this, R.color.colorPrimary))
                .setTitleListener(new WebTitleListener() {
                    @Override
                    public void onTitleChanged(String title) {
                        titleView.setText(title);
                    }
                })
                .setNavigationListener(new WebNavigationListener() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrl(String url) {
                        // Whether the URL counts as handled is left to UrlOpener; its boolean
                        // result is passed back to the presenter unchanged.
                        return UrlOpener.openUrl(AdWebActivity.this, url);
                    }
                })
                .load(url);

    }
}
