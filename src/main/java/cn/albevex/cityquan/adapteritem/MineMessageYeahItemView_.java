/*
 * Inflates listitem_minemessage into this row once and binds its content, name, time and two image
 * views to fields. build constructs the view and calls onFinishInflate at once. That inflates the
 * layout and fires the notifier, which calls onViewChanged, so the fields are set before any data
 * is bound.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class MineMessageYeahItemView_ extends MineMessageYeahItemView
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public MineMessageYeahItemView_(Context context) {
		super(context);
		setupInjector();
	}

	public static MineMessageYeahItemView build(Context context) {
		MineMessageYeahItemView_ instance = new MineMessageYeahItemView_(
				context);
		instance.onFinishInflate();
		return instance;
	}

	private void setupInjector() {
		// Registers this view on its own notifier by making that notifier current only for the
		// registration, then restores whichever notifier was current before.
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId) {
		return findViewById(resId);
	}

	@Override
	public void onFinishInflate() {
		// Guards against inflating the layout a second time if onFinishInflate is called again.
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.listitem_minemessage, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		contentText = hasViews.internalFindViewById(R.id.tv_content);
		nameText = hasViews.internalFindViewById(R.id.tv_name);
		timeText = hasViews.internalFindViewById(R.id.tv_time);
		avatarView = hasViews.internalFindViewById(R.id.iv_tou);
		attachView = hasViews.internalFindViewById(R.id.iv_img);
	}

}
