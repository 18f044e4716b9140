/*
 * Inflates listitem_mine_yeah into this view once and binds nine child views to the fields
 * MineYeahItemView toggles, among them the image, the camera icon and the time, content and outer
 * rows. build constructs the instance and finishes inflation straight away, so both bindData and
 * showCameraPlaceholder can be called on its result.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class MineYeahItemView_ extends MineYeahItemView implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	private boolean inflated = false;

	public MineYeahItemView_(Context context) {
		super(context);
		setupInjector();
	}

	public static MineYeahItemView build(Context context) {
		MineYeahItemView_ instance = new MineYeahItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	private void setupInjector() {
		// Registration happens while this instance's notifier is current, and restoring the
		// previous notifier afterwards leaves the shared current one as it was.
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
			View.inflate(getContext(), R.layout.listitem_mine_yeah, this);
			injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		contentText = hasViews.internalFindViewById(R.id.tv_content);
		countText = hasViews.internalFindViewById(R.id.tv_count);
		time1Text = hasViews.internalFindViewById(R.id.tv_time1);
		time2Text = hasViews.internalFindViewById(R.id.tv_time2);
		imageView = hasViews.internalFindViewById(R.id.iv_img);
		cameraIcon = hasViews.internalFindViewById(R.id.iv_camera);
		timeRow = hasViews.internalFindViewById(R.id.rl_time);
		contentRow = hasViews.internalFindViewById(R.id.rl_content);
		// rl_all receives LinearLayout params in MineYeahItemView, so its parent in the layout
		// must accept them.
		allRow = hasViews.internalFindViewById(R.id.rl_all);
	}

}
