/*
 * Declares a final class with no members, so it offers nothing to call.
 */
package cn.albevex.cityquan.util;

public final class UtilsFacade {

}
