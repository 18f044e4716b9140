/*
 * Subclass of CircleListItemView that inflates its layout and fills in its view fields. The
 * constructor registers this view on a private notifier, and it swaps the shared notifier in and
 * back out around the registration. The first onFinishInflate inflates the circle row layout into
 * this view and fires the notifier; onViewChanged then looks up the name, description, cover and
 * follow views. create calls onFinishInflate itself, so a view built in code is ready for
 * bindData, and the inflated flag stops a later call from inflating again.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.view.ClipCircleImageView;

import com.lorvotia.activity.R;

/**
 * 类说明：圈子列表
 */
public final class CircleListItemView_ extends CircleListItemView implements HasViews, OnViewChangedListener {
	/**
	 * Set on the first inflate so that repeat calls to onFinishInflate only reach the base class.
	 */
	private boolean inflated = false;
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
	public CircleListItemView_(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Makes viewBinder the shared notifier while this view registers, then restores the
		// previous one.
		final OnViewChangedNotifier injectBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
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
			View.inflate(getContext(), R.layout.item_circle_list_common, this);
			// Runs after the inflate call so the lookups in onViewChanged find the children.
			viewBinder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(final HasViews finder) {
		nameView = (TextView) finder.internalFindViewById(R.id.tv_circle_name);
		descView = (TextView) finder.internalFindViewById(R.id.tv_desc);
        coverView = (ClipCircleImageView) finder.internalFindViewById(R.id.iv_img_cover);
        followButton = (ImageView) finder.internalFindViewById(R.id.iv_add_circle);
	}

	/**
	 * Inflates at once, because a view built in code gets no inflate callback from a layout file.
	 */
	public static CircleListItemView create(Context cxt) {
		CircleListItemView_ e = new CircleListItemView_(cxt);
		e.onFinishInflate();
		return e;
	}
}
