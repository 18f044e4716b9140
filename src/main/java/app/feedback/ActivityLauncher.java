/*
 * Starts activities while silently swallowing any exception, such as no matching activity or, for
 * the result variant, a context that is not an Activity.
 */
package app.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class ActivityLauncher{
	public static void startActivitySafely(Context ctx, Intent intent){
		try{
			ctx.startActivity(intent);
		}catch(Exception e){
		}
	}

	public static void startActivityForResultSafely(Context ctx, Intent intent, int requestCode){
		try{
			((Activity) ctx).startActivityForResult(intent, requestCode);
		}catch(Exception e){
		}
	}
}
