package wheel;

/**
 * Items of a cn.albevex.cityquan.view.WheelView.
 */
public interface WheelAdapter {

    int getItemsCount();

    /** The item's value as text (what WheelView.getItemText returns), or null out of range. */
    String getItem(int index);

    /** The text the wheel draws for the item. */
    String getDisplayText(int index);
}
