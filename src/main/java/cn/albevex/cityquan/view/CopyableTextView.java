/*
 * Lets a long press open a one-item copy popup. Choosing the item copies the full text to the
 * clipboard and shows a toast on success, and the view stays selected while the popup is open. All
 * three constructors run the same setup, which also gives the view a gray touch background when it
 * has none.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

import popup.PopupUtils;

/**
 * TextView ，支持长按复制 .
 */
public class CopyableTextView extends BaseTextView {

    public CopyableTextView(Context context) {
        super(context);
        capturePaddingBottom();
    }

    public CopyableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        capturePaddingBottom();
    }

    public CopyableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        capturePaddingBottom();
    }

    private void capturePaddingBottom() {
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.background_touch_gray);
        }
        // Returning true consumes the long press, so no click is delivered when the finger lifts.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showCopyMenuFor(CopyableTextView.this);
                return true;
            }
        });

    }

    static void showCopyMenuFor(CopyableTextView me) {
        me.showCopyMenu();
    }

    /**
     * 弹出复制菜单；菜单关闭时通过 {@link PopupUtils.PopupCallback#onDismiss()} 取消选中状态
     */
    private void showCopyMenu() {
        PopupUtils.PopupCallback mPopupCallback = new PopupUtils.PopupCallback() {

            @Override
            public void onClick2(int id) {
                // The toast appears only when copyToClipboard reports success.
                if (StringUtils.copyToClipboard(getContext(), getText().toString()))
                    ToastUtil.showTextToast("已复制到剪贴板");
            }

            @Override
            public void onDismiss() {
                setSelected(false);
            }
        };

        // The selection is cleared only by onDismiss above.
        setSelected(true);
        PopupUtils.showDeletePopup("复制", getContext(), this, mPopupCallback);
    }

}
