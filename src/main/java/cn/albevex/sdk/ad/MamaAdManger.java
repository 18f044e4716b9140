package cn.albevex.sdk.ad;

import android.app.Activity;

import cn.albevex.sdk.ad.interfaces.AdSource;

/**
 * SDK总管理类。
 * <p>
 * 该实现类应该为单例模式创建。以保证全局唯一性。
 */
public interface MamaAdManger {

    /**
     * 创建一个{@link AdSource}实例.
     */
    AdSource createAdSource();

    /**
     * SDK版本号
     */
    String getSdkVersion();


    /**
     * 申请权限(如果需要)
     */
    void requestPermissionIfNecessary(Activity context);
}
