package wheel;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.albevex.cityquan.view.WheelView;

import java.util.List;

/**
 * Wheel items taken from a list; an item shows as String.valueOf(item). With an item width, the
 * text the wheel draws is cut with "…" to fit that many pixels.
 */
public class OptionAdapter<T> implements WheelAdapter {
    private final List<T> items;
    private final int itemWidth;
    private final TextPaint paint;

    public OptionAdapter(Context context, List<T> items) {
        this(context, items, 0);
    }

    public OptionAdapter(Context context, List<T> items, int itemWidth) {
        this.items = items;
        this.itemWidth = itemWidth;
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(WheelView.ITEM_TEXT_SIZE_SP
                * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.valueOf(items.get(index));
    }

    @Override
    public String getDisplayText(int index) {
        String text = getItem(index);
        if (text == null || itemWidth <= 0) {
            return text;
        }
        return TextUtils.ellipsize(text, paint, itemWidth, TextUtils.TruncateAt.END).toString();
    }
}
