/*
 * Declares an empty final class with no fields or methods.
 */
package cn.albevex.cityquan.util;

public final class Utils {
}
