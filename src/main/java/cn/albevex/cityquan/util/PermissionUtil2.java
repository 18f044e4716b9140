package cn.albevex.cityquan.util;

import android.content.Context;

public class PermissionUtil2
{
  public static boolean hasPermission(Context context, String permission)
  {
    return androidx.core.content.a_2.a(context, permission) == 0;
  }
}
