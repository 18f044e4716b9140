package app.jsbridge;

import android.content.Context;
import android.os.Handler;

import cn.albevex.jssdk.AppJsInterface;
import permission.ActivityPermissionRequest;

public abstract class BaseJsBridge extends AppJsInterface {

    /**
     * Stores the context and handler again after super, so mContext and mHandler hold the values
     * passed here.
     */
    public BaseJsBridge(Context mContext, Handler mHandler, ActivityPermissionRequest activityPermissionRequest) {
        super(mContext, mHandler, activityPermissionRequest);
        this.mContext = mContext;
        this.mHandler = mHandler;
    }


}
