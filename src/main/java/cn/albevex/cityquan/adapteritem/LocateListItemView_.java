/*
 * Subclass of LocateListItemView that inflates the locate row layout and finds its views. The
 * constructor registers this view on a private notifier, swapping the shared notifier in and back
 * out around the registration. The first onFinishInflate inflates the layout and fires the
 * notifier; onViewChanged then assigns the choose icon and the place text view. create calls
 * onFinishInflate at once so that bindData can use the views, and the inflated flag stops a second
 * inflate.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import com.lorvotia.activity.R;

public final class LocateListItemView_ extends LocateListItemView implements HasViews, OnViewChangedListener {
	/**
	 * Set on the first inflate; later calls skip straight to the base class.
	 */
	private boolean inflated = false;
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
	public LocateListItemView_(Context context) {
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
			View.inflate(getContext(), R.layout.listitem_locate, this);
			viewBinder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onViewChanged(final HasViews finder) {
		chooseIcon = (ImageView) finder.internalFindViewById(R.id.iv_choose);
		placeView = (TextView) finder.internalFindViewById(R.id.tv_place);
	}

	/**
	 * Views built in code get no inflate callback, so create calls onFinishInflate before
	 * returning.
	 */
	public static LocateListItemView create(Context cxt) {
		LocateListItemView_ e = new LocateListItemView_(cxt);
		e.onFinishInflate();
		return e;
	}
}
