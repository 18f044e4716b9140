package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of a settings row. The screen keeps the setting itself: a tap reaches the
 * row's click listener, which stores the new value and sets the switch from it.
 */
public class MaSwitchButton extends Switch {

    public MaSwitchButton(Context context) {
        super(context);
    }

    public MaSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
