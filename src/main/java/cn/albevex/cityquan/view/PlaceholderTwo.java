/*
 * Empty final class that declares no fields or methods.
 */
package cn.albevex.cityquan.view;

public final class PlaceholderTwo {
}
