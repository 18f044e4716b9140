/*
 * Builds a MineHeadView that inflates layout_mine_head, fills the parent's view fields and
 * attaches its click handlers. build calls onFinishInflate, which inflates once, guarded by the
 * inflated flag. viewHook then calls onViewChanged, where the children are looked up by id and the
 * message, avatar and settings views are wired to openMessage, openEditInfo and openSettings.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.view.TipImageView;

import com.lorvotia.activity.R;

public final class MineHeadView_ extends MineHeadView
		implements HasViews, OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier viewHook = new OnViewChangedNotifier();

	public MineHeadView_(Context context) {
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

	public static MineHeadView build(Context context) {
		MineHeadView_ instance = new MineHeadView_(context);
		// Called directly because a view built in code is never inflated by the framework.
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.layout_mine_head, this);
			viewHook.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews view) {
		// A child missing from the layout stays null, and its click handler is skipped below.
		this.msgView = (TipImageView) view.internalFindViewById(R.id.iv_mine_msg);
		this.settingView = (ImageView) view.internalFindViewById(R.id.iv_mine_setting);
		this.nameText = (TextView) view.internalFindViewById(R.id.tv_mine_name);
		this.avatarView = (HttpImageView) view.internalFindViewById(R.id.iv_mine_log);
		this.streetText = (TextView) view.internalFindViewById(R.id.tv_mine_locate);
		View view_msg = this.msgView;
		if (view_msg != null) {
			// Only the message icon, avatar and settings icon get handlers; the name and location
			// texts stay inert.
			view_msg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineHeadView_.this.openMessage();
				}
			});
		}
		View view_avatar = this.avatarView;
		if (view_avatar != null) {
			view_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineHeadView_.this.openEditInfo();
				}
			});
		}
		View view_setting = this.settingView;
		if (view_setting != null) {
			view_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineHeadView_.this.openSettings();
				}
			});
		}
	}
}
