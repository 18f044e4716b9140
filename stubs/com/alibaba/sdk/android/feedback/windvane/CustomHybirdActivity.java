/*
 * Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback; not served by any
 * registry reachable here): the feedback screen. It hosts the app's FeedbackWebFragment, handing it
 * the intent's extras as arguments, and is FeedbackAPI.activity while it exists. Back goes back in
 * the page's history first.
 */
package com.alibaba.sdk.android.feedback.windvane;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import app.feedback.FeedbackWebFragment;

public class CustomHybirdActivity extends FragmentActivity {

    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_APPKEY = "APPKEY";
    public static final String EXTRA_PARAMS = "PARAMS";
    /** Key in the PARAMS parameters for FeedbackAPI.setAppExtInfo's JSON text. */
    public static final String PARAM_APP_EXT_INFO = "appExtInfo";

    private static final String FRAGMENT_TAG = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FeedbackAPI.activity = this;
        if (savedInstanceState == null) {
            FeedbackWebFragment fragment = new FeedbackWebFragment();
            Bundle arguments = new Bundle();
            if (getIntent().getExtras() != null) {
                arguments.putAll(getIntent().getExtras());
            }
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof FeedbackWebFragment) {
            FeedbackWebFragment feedback = (FeedbackWebFragment) fragment;
            if (feedback.webView != null && feedback.webView.canGoBack()) {
                feedback.webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (FeedbackAPI.activity == this) {
            FeedbackAPI.activity = null;
        }
        super.onDestroy();
    }
}
