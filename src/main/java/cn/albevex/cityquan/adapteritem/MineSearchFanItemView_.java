/*
 * Inflates listitem_minefan into this view once and assigns its location, name, avatar and
 * follow-icon views to the fields read by MineSearchFanItemView.bindData. build runs
 * onFinishInflate right after construction. The inflation raises the notifier, which calls
 * onViewChanged to do the lookups.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class MineSearchFanItemView_ extends MineSearchFanItemView
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public MineSearchFanItemView_(Context context) {
		super(context);
		setupInjector();
	}

	public static MineSearchFanItemView build(Context context) {
		MineSearchFanItemView_ instance = new MineSearchFanItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void setupInjector() {
		OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override
	public <T extends View> T internalFindViewById(int resId) {
		// Lookups search this view's own subtree, which is where the layout was inflated.
		return findViewById(resId);
	}

	@Override
	public void onFinishInflate() {
		// The inflated flag makes later onFinishInflate calls skip inflation and the lookups, but
		// they still reach the superclass method.
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.listitem_minefan, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// tv_locate holds the city.
		cityText = hasViews.internalFindViewById(R.id.tv_locate);
		nameText = hasViews.internalFindViewById(R.id.tv_name);
		avatarImage = hasViews.internalFindViewById(R.id.iv_tou);
		focusIcon = hasViews.internalFindViewById(R.id.iv_focus);
	}

}
