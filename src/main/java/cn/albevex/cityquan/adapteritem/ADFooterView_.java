/*
 * Subclass of ADFooterView that inflates its own layout. The constructor registers this view on a
 * private notifier, and it swaps the shared notifier in and back out so that other views are not
 * affected. The first onFinishInflate inflates the login layout into this view and fires the
 * notifier, which calls onViewChanged and so refreshView. Unlike the other item views here it has
 * no create factory, so onFinishInflate must be called by the framework or by the caller.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

/**
 * 类说明：登陆提示
 */
public final class ADFooterView_ extends ADFooterView implements HasViews, OnViewChangedListener {
	/**
	 * Guards against inflating twice if onFinishInflate runs more than once.
	 */
	private boolean inflated = false;
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
	public ADFooterView_(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Makes viewBinder the shared notifier for as long as it takes to register this view.
		final OnViewChangedNotifier injectBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Puts the previous shared notifier back.
		OnViewChangedNotifier.replaceNotifier(injectBinder);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!inflated){
			inflated = true;
			View.inflate(getContext(), R.layout.layout_mine_login, this);
			// Runs after the inflate call, so onViewChanged sees the inflated children.
			viewBinder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(final HasViews finder) {
		refreshView();
	}
}
