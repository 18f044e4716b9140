package app.feedback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes the action sheet on a touch above its buttons (on the dimmed part of the screen).
 */
public class PopupTouchListener implements View.OnTouchListener {
    public final ActionSheet sheet;

    public PopupTouchListener(ActionSheet actionSheet) {
        this.sheet = actionSheet;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int top = ActionSheet.getButtonContainer(sheet).getTop();
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
            ActionSheet.getPopupWindow(sheet).dismiss();
        }
        return true;
    }
}
