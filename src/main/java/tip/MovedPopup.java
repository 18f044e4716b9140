package tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorvotia.activity.R;

import popup.SaleTipPopup;

/**
 * The guide bubble of the circles tab telling that the "yeah" board moved into the circle list. It
 * is drawn at the anchor row's left edge, offset pixels below the top of the root view's window
 * (the caller passes the top bar, tip bar and a margin as the offset).
 */
public class MovedPopup extends SaleTipPopup {

    private final int offset;

    public MovedPopup(Context context, int offset) {
        super(context, R.layout.popup_moved_tip);
        this.offset = offset;
    }

    @Override
    public void showAt(View rootView, View anchor) {
        if (rootView == null || anchor == null || rootView.getWindowToken() == null) {
            return;
        }
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        showAtLocation(rootView, Gravity.NO_GRAVITY, anchorLocation[0], offset);
    }
}
