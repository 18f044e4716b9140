/*
 * Implements the SDK manager as a lazily created process-wide singleton. MamaAdMangerHolder.init
 * calls initialize once to set up logging, the ad info cache, device info, the ad SDK and the
 * image loader. After that, createAdSource gives callers new AdSource objects, and
 * requestPermissionIfNecessary asks for the phone-state permission through PermissionRequester.
 * Permission results are only logged, except that a permanent denial opens the app's settings
 * screen.
 */
package cn.albevex.sdk.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import cn.albevex.sdk.ad.interfaces.AdSource;
import cn.albevex.sdk.ad.loader.AdSourceImpl;
import cn.albevex.sdk.ad.permission.PermissionCallback;
import cn.albevex.sdk.ad.permission.PermissionRequester;
import cn.albevex.sdk.ad.support.AdInfoCache;
import cn.albevex.sdk.ad.support.AdSdk;
import cn.albevex.sdk.ad.support.DeviceInfo;
import cn.albevex.sdk.ad.support.ImageLoader;
import cn.albevex.sdk.ad.util.AdLogger;

import java.util.ArrayList;
import java.util.List;

final class AdManagerImpl implements MamaAdManger {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, not one still being built.
     */
    private volatile static AdManagerImpl instance = null;

    private AdManagerImpl() {

    }

    public static AdManagerImpl getInstance() {
        if (instance == null) {
            synchronized (AdManagerImpl.class) {
                if (instance == null) {
                    instance = new AdManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public AdSource createAdSource() {
        // Each call returns a new source; nothing is cached or shared here.
        return new AdSourceImpl();
    }

    @Override
    public String getSdkVersion() {
        return "1.0.2";
    }

    @Override
    public void requestPermissionIfNecessary(final Activity activity) {
        ArrayList<String> permissions = new ArrayList<>(1);
        permissions.add(Manifest.permission.READ_PHONE_STATE);


        if (PermissionRequester.hasAllPermissions(activity, permissions)) {
            AdLogger.debug("广告sdk已经获取到所需的所有权限");
        } else {
            requestPermissions(activity, permissions);
        }

    }


    public void initialize(Context c, AdMangerConfig config) {
        // Every component except ImageLoader gets the application context, so a passed Activity is
        // not handed to them; ImageLoader receives the context exactly as passed.
        Context appContext = c.getApplicationContext();
        {
            AdLogger.enabled = config.isDebug();
            AdInfoCache.getInstance().init(appContext, config.getAppId());
            DeviceInfo.getInstance().setContext(appContext);
            AdSdk.init(appContext);
            ImageLoader.init(c);
        }
    }


    private void requestPermissions(final Activity activity, ArrayList<String> permissions) {
        PermissionRequester requester = PermissionRequester.with(activity).permissions(permissions);
        try {
            requester.request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean isAllGranted) {
                    if (isAllGranted) {
                        AdLogger.debug("获取权限成功");
                    } else {
                        AdLogger.debug("获取权限成功，部分权限未正常授予");
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean isAlwaysDenied) {
                    if (isAlwaysDenied) {
                        AdLogger.debug("被永久拒绝授权，请手动授予权限");
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        if (activity != null && !activity.isFinishing()) {
                            PermissionRequester.openAppSettings(activity);
                        }
                    } else {
                        AdLogger.debug("获取权限失败");
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.debug("广告sdk权限申请", e);
        }

    }


}
