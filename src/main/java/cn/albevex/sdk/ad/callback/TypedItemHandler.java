/*
 * Reads and sets a checked flag on items of one declared class.
 */
package cn.albevex.sdk.ad.callback;

public interface TypedItemHandler<T> {
    Class<T> getItemClass();

    boolean isChecked(T t);

    void setChecked(T t, boolean checked);
}
