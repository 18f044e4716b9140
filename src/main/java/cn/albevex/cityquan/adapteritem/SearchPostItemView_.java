/*
 * Inflates item_circle_post_list into this view once and assigns its cover, user, title, reply and
 * time views to the fields SearchPostItemView.bindData fills. Search results thus reuse the circle
 * post-list row layout. build calls onFinishInflate directly after construction, and the inflation
 * notifies this view as the registered listener, so the lookups in onViewChanged happen before
 * data is bound.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class SearchPostItemView_ extends SearchPostItemView implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public SearchPostItemView_(Context context) {
		super(context);
		setupInjector();
	}

	public static SearchPostItemView build(Context context) {
		SearchPostItemView_ instance = new SearchPostItemView_(context);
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
		// Later calls skip both inflation and the view lookups.
		if (!inflated) {
			inflated = true;
			View.inflate(getContext(), R.layout.item_circle_post_list, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		coverImage = hasViews.internalFindViewById(R.id.iv_img_cover);
		userText = hasViews.internalFindViewById(R.id.tv_user);
		titleText = hasViews.internalFindViewById(R.id.tv_title);
		replyText = hasViews.internalFindViewById(R.id.tv_reply);
		timeText = hasViews.internalFindViewById(R.id.tv_time);
	}

}
