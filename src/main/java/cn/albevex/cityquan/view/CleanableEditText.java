/*
 * EditText built on BaseEditText. When constructed from XML, it prepares a clean icon sized to its
 * intrinsic bounds and saves the current left compound drawable, so setDrawableRight can set or
 * clear the right icon without losing the left one. SimpleTextWatcher supplies empty TextWatcher
 * methods so callers override only what they need.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lorvotia.activity.R;

/**
 * 可清空的文本编辑控件
 */

public class CleanableEditText extends BaseEditText {

    Drawable leftDrawable;
    Drawable cleanIcon;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCleanIcon();

    }

    private void initCleanIcon() {
        // Captured once at construction, so a left drawable set later is replaced by this saved
        // one whenever setDrawableRight runs.
        leftDrawable = getCompoundDrawables()[0];
        Drawable icon = getResources().getDrawable(R.mipmap.btn_edittext_clean);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        this.cleanIcon = icon;
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });
    }

    private void setDrawableRight(Drawable icon) {
        setCompoundDrawables(leftDrawable, null, icon, null);
    }

    public static class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
