package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.albevex.cityquan.view.TipButton;

/**
 * A one-time guide bubble shown next to a view. A tap on the bubble closes it and then calls the
 * tip click listener; a touch outside closes it too. Subclasses choose the layout and where the
 * bubble goes (showAt).
 */
public abstract class SaleTipPopup extends PopupWindow {

    protected final Context context;
    private View.OnClickListener onTipClickListener;

    public SaleTipPopup(Context context, int layoutRes) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onTipClickListener != null) {
                    onTipClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the bubble inside rootView's window, placed relative to anchor.
     */
    public abstract void showAt(View rootView, View anchor);

    /**
     * Shows the bubble pointing at a tab button.
     */
    public void showTip(View rootView, TipButton button) {
        showAt(rootView, button);
    }

    public void setOnTipClickListener(View.OnClickListener listener) {
        this.onTipClickListener = listener;
    }

    /**
     * Measured size of the bubble content, as {width, height}.
     */
    protected int[] measureContent() {
        View contentView = getContentView();
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        return new int[]{contentView.getMeasuredWidth(), contentView.getMeasuredHeight()};
    }
}
