package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorvotia.activity.R;

/**
 * The bubble introducing the sale tab: drawn just above the anchor, centred on it, and kept inside
 * the root view's width.
 */
public class SaleTipPopupImpl extends SaleTipPopup {

    public SaleTipPopupImpl(Context context) {
        super(context, R.layout.popup_sale_tip);
    }

    @Override
    public void showAt(View rootView, View anchor) {
        if (rootView == null || anchor == null || rootView.getWindowToken() == null) {
            return;
        }
        int[] size = measureContent();
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int x = anchorLocation[0] + (anchor.getWidth() - size[0]) / 2;
        x = Math.max(0, Math.min(x, rootView.getWidth() - size[0]));
        int y = anchorLocation[1] - size[1];
        showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
    }
}
