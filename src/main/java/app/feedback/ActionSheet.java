/*
 * Builds a bottom-anchored action menu inside a full-screen popup: buildViews creates the view
 * tree, createPopupWindow wraps its root in a PopupWindow, and show displays it and slides the
 * buttons up. The constructor must run buildViews before createPopupWindow, because the popup's
 * content is the rootLayout that buildViews assigns. Every action button shares one click listener
 * and carries its action text as its tag, so the listener can tell which button was pressed.
 */
package app.feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.R;

import popup.PopupUtils.PopupCallback;

public class ActionSheet{
	public View anchor;
	public Context context;
	public Animation slideAnimation;
	public FrameLayout rootLayout;
	public PopupWindow popupWindow;
	public PopupCallback callback;
	public LinearLayout buttonContainer;

	public ActionSheet(final Context context, View anchorView, String title, String[] actions, View.OnClickListener listener){
		super();
		this.context = context;
		this.anchor = anchorView;
		this.buildViews(title, actions, listener);
		this.createPopupWindow();
		// Moves the button container from one full height of itself below its resting place (fromY
		// 1 relative to self) to its laid-out position (toY 0), with no horizontal movement, so
		// the buttons slide up over 250 ms.
		slideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		slideAnimation.setDuration(250);
	}

	/**
	 * Same sheet as the main constructor, but with no title row.
	 */
	public ActionSheet(Context context, View anchor, String[] actions, android.view.View.OnClickListener listener){
		this(context, anchor, null, actions, listener);
	}

	public static LinearLayout getButtonContainer(ActionSheet sheet){
		return sheet.buttonContainer;
	}

	public static PopupWindow getPopupWindow(ActionSheet sheet){
		return sheet.popupWindow;
	}

	public void dismiss(){
		popupWindow.dismiss();
	}

	public final void buildViews(String title, String[] actions, View.OnClickListener listener){
		rootLayout = new FrameLayout(context);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		buttonContainer = new LinearLayout(context);
		buttonContainer.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The root fills the window, while the container wraps its content height and is pinned to
		// the root's bottom edge.
		p.gravity = Gravity.BOTTOM;
		buttonContainer.setLayoutParams(p);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// A null or empty title adds no title row; otherwise a gray button with no click listener
		// and a 2-pixel spacer sit above the actions.
		if (!TextUtils.isEmpty(title)){
			Button b = new Button(context);
			b.setText(title);
			b.setBackgroundColor(0xfff5f5f5);
			b.setTextColor(Color.GRAY);
			b.setLayoutParams(lp);
			buttonContainer.addView(b);
			TextView textView = new TextView(context);
			textView.setHeight(2);
			buttonContainer.addView(textView);
		}

		// A null actions array leaves only the title row, if any; each action adds a button plus a
		// 2-pixel spacer, so n actions add 2n children.
		if (actions != null){
			int length = actions.length;
			for (int i = 0; i < length; i++){
				String name = actions[i];
				Button b = new Button(context);
				b.setText(name);
				// The tag holds the action text so the shared listener can read it back from the
				// clicked view.
				b.setTag(name);
				b.setBackgroundColor(0xfff5f5f5);
				b.setTextColor(Color.rgb(28, 128, 255));
				b.setLayoutParams(lp);
				b.setOnClickListener(listener);
                b.setPadding(0, 30, 0, 30);
                b.setBackgroundResource(R.drawable.ali_feedback_popup_bg);
                // Each action button gets its own params with 20-pixel bottom and side margins,
                // which are used instead of the shared lp when it is added.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 20;
                params.leftMargin = 20;
                params.rightMargin = 20;
				buttonContainer.addView(b, params);
				TextView textView = new TextView(context);
				textView.setHeight(2);
				buttonContainer.addView(textView);
			}
		}
		rootLayout.addView(buttonContainer);
		rootLayout.setOnTouchListener(new PopupTouchListener(this));
	}

	public void setCallback(PopupCallback callback){
		this.callback = callback;
	}

	public final void createPopupWindow(){
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(rootLayout);
		// Full-screen size with a half-transparent black background dims everything behind the
		// sheet; focusable and outside-touchable let the popup receive key input and touches.
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7F000000));
	}

	public void show(){
		// The popup is placed at the bottom center of the anchor's window; only the container is
		// animated, so the dimmed background appears at once.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		buttonContainer.startAnimation(slideAnimation);
		popupWindow.update();
	}
}
