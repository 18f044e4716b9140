package spans;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The thumbnail that stands for an attached picture ("[attachimg]...[/attachimg]") in the post
 * editor.
 */
public class AttachImageSpan extends ImageSpan {

	public AttachImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	/**
	 * A tap on the picture puts the cursor right after it, so typing goes on behind the picture
	 * instead of into its tag. rest is the text from the tapped position on.
	 */
	public void onSpanClick(TextView widget, Spannable buffer, String rest) {
		int end = buffer.getSpanEnd(this);
		if (end < 0) {
			return;
		}
		if (widget instanceof EditText) {
			((EditText) widget).setSelection(Math.min(end, widget.getText().length()));
		} else {
			Selection.setSelection(buffer, end);
		}
	}
}
