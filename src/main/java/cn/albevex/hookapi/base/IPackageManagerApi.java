/*
 * Declares a single package lookup that can throw NameNotFoundException when no package has that
 * name.
 */
package cn.albevex.hookapi.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public interface IPackageManagerApi {
    PackageInfo getPackageInfo(PackageManager manager, String packageName, int flag) throws PackageManager.NameNotFoundException;
}
