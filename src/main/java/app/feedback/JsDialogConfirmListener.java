/*
 * Dialog button listener that confirms the pending JavaScript dialog result, whichever button it
 * is attached to, so the page's script goes on with a positive answer.
 */
package app.feedback;

import android.content.DialogInterface;
import android.webkit.JsResult;

import webclient.WebDialogHandler;

public class JsDialogConfirmListener implements DialogInterface.OnClickListener{
	public final WebDialogHandler handler;
	public final JsResult jsResult;

	public JsDialogConfirmListener(WebDialogHandler handle, JsResult result){
		super();
		this.handler = handle;
		this.jsResult = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		jsResult.confirm();
	}
}
