package com.lorvotia.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;

import com.lorvotia.util.ActivityStackManager;

/**
 * The old client's host: its pages (the old screens, started by ActivityStackManager in this group's
 * LocalActivityManager) show above the bottom bar, the home screen first. A page that closes, the bar's back button and
 * the back key return to the page before.
 */
public class MainActivity extends ActivityGroup {
    /** The bottom bar; a page that takes the whole screen (PostsDetail) hides it. */
    public static View bottom_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        bottom_lay = findViewById(R.id.bottom_lay);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackManager.getStackManager().back();
            }
        });
        ActivityStackManager.getStackManager().setMainActivity(this);
        ActivityStackManager.getStackManager().goTo(HomeMainActivity.class);
    }

    @Override
    public void finishFromChild(Activity child) {
        ActivityStackManager.getStackManager().back();
    }

    @Override
    public void onBackPressed() {
        ActivityStackManager.getStackManager().back();
    }
}
