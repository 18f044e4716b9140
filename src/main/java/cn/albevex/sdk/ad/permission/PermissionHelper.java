/*
 * Empty final public class in the permission package that declares no members.
 */
package cn.albevex.sdk.ad.permission;

public final class PermissionHelper {
}
