/*
 * Inflates listitem_my into this view once but looks up no child views, and it neither registers a
 * listener nor offers a build method as the other rows do.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class TestItemView_ extends TestItemView implements HasViews {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public TestItemView_(Context context) {
		super(context);
		setupInjector();
	}

	private void setupInjector() {
		// The notifier is made current and then restored with nothing registered in between, so
		// notifyViewChanged in onFinishInflate has no listener from this class to call.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId) {
		return findViewById(resId);
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.listitem_my, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

}
