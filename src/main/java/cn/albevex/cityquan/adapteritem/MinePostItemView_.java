/*
 * Inflates listitem_minepost into this row once and binds its first, second, comment, name, time
 * and avatar views to the fields that MinePostItemView.bindData writes to. build creates the view
 * and calls onFinishInflate immediately. bindData therefore needs an instance made through build,
 * or one otherwise inflated, or those fields stay null.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class MinePostItemView_ extends MinePostItemView implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public MinePostItemView_(Context context) {
		super(context);
		setupInjector();
	}

	public static MinePostItemView build(Context context) {
		MinePostItemView_ instance = new MinePostItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void setupInjector() {
		// The notifier is swapped in only around the registration and the previous one is then
		// restored, which ties this listener to this instance's notifier alone.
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
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.listitem_minepost, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		firstText = hasViews.internalFindViewById(R.id.tv_first);
		commentText = hasViews.internalFindViewById(R.id.tv_comment);
		secondText = hasViews.internalFindViewById(R.id.tv_second);
		nameText = hasViews.internalFindViewById(R.id.tv_name);
		avatarImage = hasViews.internalFindViewById(R.id.iv_tou);
		timeText = hasViews.internalFindViewById(R.id.tv_time);
	}

}
