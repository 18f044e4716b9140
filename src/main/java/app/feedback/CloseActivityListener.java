/*
 * Click listener that finishes the held hybrid activity whenever the view it is attached to is
 * clicked.
 */
package app.feedback;

import android.view.View;

import com.alibaba.sdk.android.feedback.windvane.CustomHybirdActivity;

public class CloseActivityListener implements View.OnClickListener{
	public final CustomHybirdActivity activity;

	public CloseActivityListener(CustomHybirdActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.finish();
	}
}
