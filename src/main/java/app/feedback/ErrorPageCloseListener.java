/*
 * Click listener that finishes the held error page activity on any click of its view.
 */
package app.feedback;

import android.view.View;

import com.alibaba.sdk.android.feedback.impl.ErrorPageActivity;

public class ErrorPageCloseListener implements View.OnClickListener{
	public final ErrorPageActivity activity;

	public ErrorPageCloseListener(ErrorPageActivity act){
		super();
		this.activity = act;
	}

	@Override
	public void onClick(View v){
		activity.finish();
	}
}
