package wheel;

/**
 * Wheel items for the whole numbers min..max. The value text is the bare number; the format
 * ("%s 月") only decorates what the wheel draws.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }

    @Override
    public String getDisplayText(int index) {
        String value = getItem(index);
        if (value == null || format == null) {
            return value;
        }
        return String.format(format, value);
    }
}
