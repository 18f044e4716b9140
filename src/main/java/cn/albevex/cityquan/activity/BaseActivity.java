/*
 * Shared base for the app's activities: onCreate creates an empty-view helper, a load dialog and
 * an RxPermissions instance. Network requests are tied to a per-instance tag and cancelled
 * together in onDestroy. Each startActivity or startActivityForResult variant calls the
 * overridePendingTransition hook right after starting.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.request.RequestManager;

import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.ScrollToTopListener;

import com.android.volley.Request;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class BaseActivity extends FragmentActivity implements ScrollToTopListener {
    private String mVolleyTag;
    protected EmptyViewHelper erroeMessageUtil;
    protected LoadDialog mLoadDialog;
    protected RxPermissions rxPermissions;

    protected void addRequest(Request<Result> request) {
        // Tagging with getVolleyTag lets onDestroy cancel every request this activity queued.
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    protected final boolean checkPermissions(String... permissions) {
        // Created lazily because this may run before onCreate has set the field.
        if(rxPermissions == null){
            rxPermissions = new RxPermissions(this);
        }

        // Returns false at the first permission not yet granted; with no arguments the loop is
        // skipped and the result is true.
        for(String permiss:permissions){
            if(!rxPermissions.isGranted(permiss)){
                return false;
            }
        }
        return true;
    }

    public Object getVolleyTag() {
        // Computed once from the identity hash, so all requests of this instance share one tag,
        // e.g. hash 12345 gives "12345".
        if (mVolleyTag == null) {
            mVolleyTag = String.valueOf(this.hashCode());
        }
        return mVolleyTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        erroeMessageUtil = new EmptyViewHelper(this);
        mLoadDialog = new LoadDialog(this);
        rxPermissions = new RxPermissions(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every still-queued or running request that carries this activity's tag.
        RequestManager.getInstance(BaseActivity.this).cancelRequests(getVolleyTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    protected final Observable<Boolean> reqPermissions(String... permissions){
        // Same lazy creation as in checkPermissions, for calls made before onCreate.
        if(rxPermissions == null){
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions.request(permissions);
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition();
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition();
    }

    @Override
    public void startActivityForResult(Intent data, int requestCode,
                                       Bundle options) {
        super.startActivityForResult(data, requestCode, options);
        overridePendingTransition();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition();
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        overridePendingTransition();
    }

    /**
     * Empty hook called right after each start variant; a subclass overrides it to set a
     * transition animation.
     */
    protected void overridePendingTransition() {

    }

    @Override
    public void scrollToTop() {

    }

}
