/*
 * Returns true when the permission check returns 0, the granted value.
 */
package cn.albevex.cityquan.util;

import android.content.Context;

public class PermissionUtil2
{
  public static boolean hasPermission(Context context, String permission)
  {
    return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0;
  }
}
