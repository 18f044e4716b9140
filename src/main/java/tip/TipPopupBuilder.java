package tip;

import android.content.Context;
import android.view.View;

import com.lorvotia.activity.R;

import popup.SaleTipPopup;

/**
 * The one-time guide bubble of the sale publish page, shown over the photo area once more than one
 * photo is in: photos are reordered by a long press and a drag, the first one being the cover. A tap
 * on it closes it.
 */
public class TipPopupBuilder extends SaleTipPopup {

    public TipPopupBuilder(Context context) {
        super(context, R.layout.popup_sale_publish_tip);
    }

    /**
     * Over the anchor's top edge, at its left.
     */
    @Override
    public void showAt(View rootView, View anchor) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        showAsDropDown(anchor, 0, -anchor.getHeight());
    }
}
