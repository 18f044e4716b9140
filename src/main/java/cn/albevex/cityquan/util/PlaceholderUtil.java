/*
 * Declares an empty final class with no members.
 */
package cn.albevex.cityquan.util;

public final class PlaceholderUtil {
}
