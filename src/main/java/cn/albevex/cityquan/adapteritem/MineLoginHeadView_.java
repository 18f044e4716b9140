/*
 * Builds a MineLoginHeadView that inflates layout_mine_login and wires its buttons. build calls
 * onFinishInflate, which inflates once, guarded by the inflated flag. viewHook then runs
 * onViewChanged, which finds the login button, register button, icon and settings view by id. It
 * attaches openLogin, openRegister, openLoginPage and openSettings to them, skipping any that are
 * missing, and then calls onViewsReady.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class MineLoginHeadView_ extends MineLoginHeadView
		implements HasViews, OnViewChangedListener {

	private boolean inflated = false;

	private final OnViewChangedNotifier viewHook = new OnViewChangedNotifier();

	public MineLoginHeadView_(Context context) {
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

	public static MineLoginHeadView build(Context context) {
		MineLoginHeadView_ instance = new MineLoginHeadView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.layout_mine_login, this);
			viewHook.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(HasViews view) {
		this.loginButton = (Button) view.internalFindViewById(R.id.btn_login);
		this.registerButton = (Button) view.internalFindViewById(R.id.btn_reg);
		this.iconView = (ImageView) view.internalFindViewById(R.id.iv_mine_msg);
		// Kept in a local, not a field, because only its click handler needs it.
		View settingView = view.internalFindViewById(R.id.iv_mine_setting);
		View view_login = this.loginButton;
		if (view_login != null) {
			view_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineLoginHeadView_.this.openLogin();
				}
			});
		}
		View view_reg = this.registerButton;
		if (view_reg != null) {
			view_reg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineLoginHeadView_.this.openRegister();
				}
			});
		}
		// The icon opens the login screen without logging an event, unlike the login button.
		View view_icon = this.iconView;
		if (view_icon != null) {
			view_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MineLoginHeadView_.this.openLoginPage();
				}
			});
		}
		if(settingView != null) {
			settingView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					MineLoginHeadView_.this.openSettings();
				}
			});
		}
		// Runs last, so the hook sees every field and handler in place.
		this.onViewsReady();
	}
}
