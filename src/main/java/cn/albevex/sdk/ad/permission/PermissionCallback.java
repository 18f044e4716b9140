package cn.albevex.sdk.ad.permission;

import java.util.List;

/**
 * Both methods receive lists of permission names. The all flag tells whether every requested
 * permission had that outcome.
 */
public interface PermissionCallback {

    /**
     * 获取权限后回调
     * @param grantedPermissions 获取到的授权名
     * @param all 是否全部都授权了
     */
    void onGranted(List<String> grantedPermissions, boolean all);

    /**
     * 权限被拒绝后回调
     * @param deniedPermissions 被拒绝的权限
     * @param all 是否全部都没有授权成功
     */
    void onDenied(List<String> deniedPermissions, boolean all);

}
