/*
 * Declares an empty final class that has no declared fields or methods.
 */
package cn.albevex.cityquan.activity;

public final class ReservedActivityFive {

}
