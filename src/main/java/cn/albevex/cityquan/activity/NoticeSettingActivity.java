/*
 * Manages the in-app new-message preference, stored under "setting_new_msg" in PrivatePrefs with
 * "0" meaning off, and shows whether the system allows this app's notifications. The view fields
 * are assigned by NoticeSettingActivity_, which calls initView only after this onCreate has loaded
 * settings. onRestart rechecks the system state, for instance after returning from the system
 * settings screen.
 */
package cn.albevex.cityquan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;

import app.prefs.PrivatePrefs;

import cn.albevex.cityquan.util.PermissionUtils;
import cn.albevex.cityquan.view.MaSwitchButton;

public class NoticeSettingActivity extends SwipeActivity {

    private PrivatePrefs settings;

    TextView statusText;

    TextView subtitleText;

    ConstraintLayout pushLayout;

    MaSwitchButton switchButton;
    /**
     * Last value read by refreshSwitch; onSwitchToggled decides the new value from it.
     */
    private String settingValue;

    public void initView() {
        refreshStatus();
        refreshSwitch();
        pushLayout.setOnClickListener(view -> openSystemSettings(view));
        switchButton.setOnClickListener(view -> onSwitchToggled(view));
    }

    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = PrivatePrefs.getInstance(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshStatus();
    }

    private void openSystemSettings(View view) {
        PermissionUtils.openNotificationSettings(this);
    }

    private void onSwitchToggled(View v) {
        // Turns "0" into "1" and any other value into "0", then re-reads the stored value so the
        // switch shows what was saved.
        if (settingValue.equals("0")) {
            settings.putString("setting_new_msg", "1");
        } else {
            settings.putString("setting_new_msg", "0");
        }

        refreshSwitch();
    }

    private void refreshSwitch() {
        settingValue = settings.getString("setting_new_msg");

        // Any value other than "0" shows the switch as on.
        if ("0".equalsIgnoreCase(settingValue)) {
            switchButton.setChecked(false);
        } else {
            switchButton.setChecked(true);
        }
    }

    // With system notifications off, the in-app switch is forced off and disabled
    private void refreshStatus() {
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            statusText.setText("已开启-前往设置");
            subtitleText.setText("有重要资讯和互动消息时通知我");
            switchButton.setEnabled(true);
        } else {
            statusText.setText("已关闭-前往设置");
            subtitleText.setText("你可能错过重要资讯通知，点击开启消息通知");
            // The stored value is overwritten here, so the switch stays off after system
            // notifications are turned back on, until the user toggles it.
            settings.putString("setting_new_msg", "0");
            refreshSwitch();
            switchButton.setEnabled(false);
        }
    }
}
