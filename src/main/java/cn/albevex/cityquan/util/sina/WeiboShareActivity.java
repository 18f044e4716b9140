/*
 * Hosts a single Weibo share. onCreate reads a ShareContent extra and passes it to
 * WeiboShareHelper. The Weibo app's reply comes back through onActivityResult, where the helper
 * turns it into a complete, cancel or error callback. onDestroy releases the helper so that a
 * pending image load is disposed.
 */
package cn.albevex.cityquan.util.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

import java.io.Serializable;

public class WeiboShareActivity extends Activity {

    private WeiboShareHelper shareHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every outcome ends in finish(), so the activity lives only for one share round trip.
        // Only success also posts the tracking event.
        shareHelper.handleResult(data, new WeiboShareHelper.ShareListener() {
            @Override
            public void onComplete() {
                ShareTracker.postEvent34();
                ToastUtil.showStringResToast(R.string.share_success);
                finish();
            }

            @Override
            public void onCancel() {
                ToastUtil.showStringResToast(R.string.share_cancel);
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showStringResToast(R.string.share_fail);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareHelper = new WeiboShareHelper(this);

        Serializable serializableExtra = getIntent().getSerializableExtra("shareContent");
        // With no shareContent extra nothing is shared and the activity stays open.
        if (serializableExtra != null) {
            if (shareHelper.isWeiboInstalled()) {
                shareHelper.share((ShareContent)serializableExtra);
            } else {
                ToastUtil.showTextToast(getString(R.string.weibo_not_install));
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareHelper.release();
    }
}
