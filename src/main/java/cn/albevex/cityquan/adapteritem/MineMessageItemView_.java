/*
 * Builds a MineMessageItemView that inflates listitem_minemessage and fills the parent's text and
 * avatar fields. build calls onFinishInflate, which inflates once, guarded by the inflated flag.
 * viewHook then runs onViewChanged to look up the children by id, so bindData is ready to use
 * after build returns.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.TipHttpImageView;

import com.lorvotia.activity.R;

public final class MineMessageItemView_ extends MineMessageItemView
		implements HasViews, OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier viewHook = new OnViewChangedNotifier();

	public MineMessageItemView_(Context context) {
		super(context);
		initInjector();
	}

	private void initInjector() {
		OnViewChangedNotifier beforeInjector = OnViewChangedNotifier.replaceNotifier(viewHook);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(beforeInjector);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	public static MineMessageItemView build(Context context) {
		MineMessageItemView_ instance = new MineMessageItemView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.listitem_minemessage, this);
			viewHook.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews view) {
		this.contentText = (TextView) view.internalFindViewById(R.id.tv_content);
		this.nameText = (TextView) view.internalFindViewById(R.id.tv_name);
		this.timeText = (TextView) view.internalFindViewById(R.id.tv_time);
		// Cast to TipHttpImageView, so iv_tou in this layout must be of that type or the lookup
		// throws ClassCastException.
		this.avatarView = (TipHttpImageView) view.internalFindViewById(R.id.iv_tou);
	}
}
