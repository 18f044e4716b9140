/*
 * Reads the account in use from UserService once, in onCreate, and signs out by calling its
 * no-argument updateStatus and going back through ActivityStackManager.
 */
package com.lorvotia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;

/** The old client's account screen, opened once signed in: the account in use, and signing out. */
public class AccountMangerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account);
        // Final so the click listener can reuse the same service for signing out.
        final UserService us = new UserService(this);
        // A null user is shown as the not-signed-in text instead of a name.
        UserBean ub = us.findUsingUsrer();
        ((TextView) findViewById(R.id.username)).setText(ub == null ? "未登录" : "当前账号：" + ub.getUsername());
        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                us.updateStatus();
                ActivityStackManager.getStackManager().back();
            }
        });
    }
}
