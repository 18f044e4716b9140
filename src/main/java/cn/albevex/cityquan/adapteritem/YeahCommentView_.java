/*
 * Inflates listitem_yeah_comment into this view once and assigns its root group, avatar, name,
 * time, content and reply icon to the fields YeahCommentView.bindData uses. build constructs the
 * view and runs onFinishInflate, whose notification calls onViewChanged, so the fields are ready
 * before binding.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class YeahCommentView_ extends YeahCommentView implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public YeahCommentView_(Context context) {
		super(context);
		setupInjector();
	}

	public static YeahCommentView build(Context context) {
		YeahCommentView_ instance = new YeahCommentView_(context);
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
		return findViewById(resId);
	}

	@Override
	public void onFinishInflate() {
		// The flag limits inflation and the lookups to the first onFinishInflate call.
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.listitem_yeah_comment, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// item_root_group is the view whose height is passed to the reply listener.
		rootView = hasViews.internalFindViewById(R.id.item_root_group);
		avatarImage = hasViews.internalFindViewById(R.id.iv_tou);
		nameText = hasViews.internalFindViewById(R.id.tv_name);
		timeText = hasViews.internalFindViewById(R.id.tv_time);
		contentText = hasViews.internalFindViewById(R.id.tv_content);
		commentIcon = hasViews.internalFindViewById(R.id.iv_comment);
	}

}
