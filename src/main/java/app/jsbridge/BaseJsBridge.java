/*
 * Abstract base that stores the context and handler given to the interface constructor in mContext
 * and mHandler, so subclasses can use them.
 */
package app.jsbridge;

import android.content.Context;
import android.os.Handler;

import cn.albevex.jssdk.AppJsInterface;
import com.tbruyelle.rxpermissions2.RxPermissions;

public abstract class BaseJsBridge extends AppJsInterface {

    public BaseJsBridge(Context mContext, Handler mHandler, RxPermissions activityPermissionRequest) {
        super(mContext, mHandler, activityPermissionRequest);
        this.mContext = mContext;
        this.mHandler = mHandler;
    }


}
