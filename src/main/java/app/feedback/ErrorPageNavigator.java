/*
 * Routes an error report either to the registered listeners or, when none are registered, to an
 * error page activity that gets the message as the errorMsg extra.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.impl.ErrorPageActivity;
import com.alibaba.sdk.android.feedback.util.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import errors.ErrorListener;

public class ErrorPageNavigator{
	public List listeners;

	public ErrorPageNavigator(){
		listeners = new ArrayList();
	}

	public final void startErrorPage(Context ctx, String content){
		if (ctx != null){
			Intent intent = new Intent(ctx, ErrorPageActivity.class);
			intent.putExtra("errorMsg", content);
			if (!(ctx instanceof Activity)){
				// Android requires a new task when an activity is started from a context that is
				// not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ctx.startActivity(intent);
		}
	}

	public final void notifyListeners(Context ctx, String content, ErrorCode code){
		// Each listener's exception is caught and printed, so the remaining listeners still run.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			ErrorListener l = (ErrorListener) iterator.next();
			if (l != null) {
				try {
					l.onError(ctx, content, code);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null listeners are ignored; a listener added twice is notified twice.
	 */
	public void addListener(ErrorListener l){
		if (l != null){
			listeners.add(l);
		}
	}

	public void report(Context ctx, String content, ErrorCode defaultCode){
		if (!listeners.isEmpty()){
			notifyListeners(ctx, content, defaultCode);
		}else{
			startErrorPage(ctx, content);
		}
	}
}
