/*
 * Forwards a package lookup to the given PackageManager. NameNotFoundException reaches the caller
 * when no package has that name.
 */
package cn.albevex.hookapi.provider;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IPackageManagerApi;

public class PackageManagerProvider implements IPackageManagerApi, ExcludeWeave {
    @Override
    public PackageInfo getPackageInfo(PackageManager manager, String packageName, int flag) throws PackageManager.NameNotFoundException {
        return manager.getPackageInfo(packageName, flag);
    }
}
