/*
 * An EditText subclass that adds nothing; its constructors pass straight to EditText, giving
 * subclasses one shared base type.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's base text field (CleanableEditText, PostsEditText).
 */
public class BaseEditText extends EditText {

	public BaseEditText(Context context) {
		super(context);
	}

	public BaseEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
