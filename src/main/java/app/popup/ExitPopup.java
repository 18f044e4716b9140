/*
 * Full-screen popup shown from the bottom of anchorView. The save and discard buttons call back
 * into the hosting Activity and then finish it, while any other click only dismisses the popup.
 * The Activity is cast to ExitPopupListener on each of those two clicks, so an Activity that does
 * not implement it throws ClassCastException there.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.lorvotia.activity.R;

/**
 * Asked when leaving an editor with unsent text: save the draft and leave, leave without saving,
 * or stay. The hosting Activity must implement ExitPopupListener.
 */
public class ExitPopup extends PopupWindow implements View.OnClickListener {

	public interface ExitPopupListener {
		/** leave without saving */
		void onExitAlternativeClick();

		/** save the draft and leave */
		void onExitOptionClick();
	}

	private final Activity activity;
	private final View anchorView;

	public ExitPopup(Activity activity, View anchorView) {
		super(activity);
		this.activity = activity;
		this.anchorView = anchorView;
		// Inflated with a null parent, so the layout root's own size params are ignored and the
		// MATCH_PARENT size set below decides it.
		View contentView = LayoutInflater.from(activity).inflate(R.layout.popwin_exit, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		contentView.findViewById(R.id.bt_save).setOnClickListener(this);
		contentView.findViewById(R.id.bt_discard).setOnClickListener(this);
		contentView.findViewById(R.id.bt_cancle).setOnClickListener(this);
		contentView.findViewById(R.id.iv_bg).setOnClickListener(this);
	}

	public void show() {
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The callback runs before finish(), while the Activity is still open; the popup itself is
		// not dismissed on this path.
		if (id == R.id.bt_save) {
			((ExitPopupListener) activity).onExitOptionClick();
			activity.finish();
		} else if (id == R.id.bt_discard) {
			((ExitPopupListener) activity).onExitAlternativeClick();
			activity.finish();
		} else {
			// Cancel and the background iv_bg both land here and only close the popup, leaving the
			// Activity open.
			dismiss();
		}
	}
}
