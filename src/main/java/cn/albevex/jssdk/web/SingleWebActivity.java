package cn.albevex.jssdk.web;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * A page the current page opened in a new window (openNewWeb). With isBackToClose 1, back closes
 * the window at once instead of stepping back through its history.
 */
public class SingleWebActivity extends MMWebActivity {

    public static void toStartActivity(Activity activity, String title, String url, int isBackToClose) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(activity, SingleWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("urlpath", url);
        intent.putExtra("isBackToClose", isBackToClose);
        activity.startActivity(intent);
    }

    @Override
    protected void setUrlParams() {
        isBackToClose = getIntent().getIntExtra("isBackToClose", 0);
    }

    @Override
    public boolean toKeyDown() {
        if (isBackToClose == 1) {
            destoryView();
            return false;
        }
        return super.toKeyDown();
    }
}
