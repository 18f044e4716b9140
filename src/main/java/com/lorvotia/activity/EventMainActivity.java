/*
 * Acts as a tabbed container for the four event lists: each radio button swaps the body's content
 * for the window of a child activity started through the main activity's LocalActivityManager.
 * getViewByActivity starts the child under its class name as id and returns its decor view sized
 * to fill the body.
 */
package com.lorvotia.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.lorvotia.util.ActivityStackManager;

public class EventMainActivity extends BaseActivity implements
		OnCheckedChangeListener {
	RadioButton evnet_mama, event_all, event_netfriedn, event_seller;
	LinearLayout eventbody;
	RadioGroup event_group;
	LocalActivityManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event);
		manager = ActivityStackManager.getMainActivity()
				.getLocalActivityManager();
		manager.dispatchResume();
		init();
	}

	void init() {
		event_group = (RadioGroup) findViewById(R.id.event_group);
		// The listener is set before setChecked below, so checking the first button fires
		// onCheckedChanged and loads EventMama as the initial page.
		event_group.setOnCheckedChangeListener(this);

		event_all = (RadioButton) findViewById(R.id.event_all_img);
		evnet_mama = (RadioButton) findViewById(R.id.event_mama_img);
		event_seller = (RadioButton) findViewById(R.id.event_seller_img);
		event_netfriedn = (RadioButton) findViewById(R.id.event_netfrid_img);
		eventbody = (LinearLayout) findViewById(R.id.eventbody);

		evnet_mama.setChecked(true);
	}

	public View getViewByActivity(Class cls) {
		Window window = manager.startActivity(cls.getName(), new Intent(
				EventMainActivity.this, cls));
		View groupView = window.getDecorView();
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		groupView.setLayoutParams(layoutParams);
		return groupView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case clears the body first so only one child view is shown at a time.
		switch (checkedId) {
		case R.id.event_mama_img:
			eventbody.removeAllViews();
			eventbody.addView(getViewByActivity(EventMama.class));
			break;
		case R.id.event_seller_img:
			eventbody.removeAllViews();
			eventbody.addView(getViewByActivity(EventSeller.class));
			break;
		case R.id.event_netfrid_img:
			eventbody.removeAllViews();
			eventbody.addView(getViewByActivity(EventNetFriend.class));
			break;
		case R.id.event_all_img:
			eventbody.removeAllViews();
			eventbody.addView(getViewByActivity(EventAll.class));
			break;
		}
	}
}
