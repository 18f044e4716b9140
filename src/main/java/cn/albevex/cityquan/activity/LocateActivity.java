/*
 * Lets the user pick how location is shown: hidden, the configured city, the located position or a
 * custom address. initView builds a four-row list, asks for location permission and saves the
 * outcome as the location_power preference, then preselects the entry passed in. Choosing a row
 * makes it the only chosen one. The last row opens LocateWriteActivity_ for a custom address, and
 * that screen's result rewrites the row. Back returns the chosen entry under locate_info with
 * result code 1001.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.LocateListAdapter;
import app.prefs.PrivatePrefs;

import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import cn.albevex.cityquan.bean.LocateBean;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.StringUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import kotlin.Unit;

import config.ApiPaths;

import factory.FeedbackEntryFactory;

public class LocateActivity extends SwipeActivity {
	ListView listView;

	ImageView backButton;

	TextView titleView;
	
	LocateBean initialLocate;

	LocateListAdapter adapter;
	ArrayList<LocateBean> locateItems;
	/**
	 * True until a custom address has been entered or restored; while it is true, an empty reply
	 * from the address screen selects nothing.
	 */
	boolean customAddressMissing = true;

	private Unit enableLocationPower() {
		PrivatePrefs.getInstance(LocateActivity.this).putBoolean("location_power", true);
		// Returns null as the Unit result that the permission callbacks are typed to return.
		return null;
	}

	private Unit disableLocationPower(Boolean isAlwaysDeny) {
		PrivatePrefs.getInstance(LocateActivity.this).putBoolean("location_power", false);
		return null;
	}

	void initLocateList() {
		RequestPermissionHelperKt.requestPermission(
				LocateActivity.this,
				new RxPermissions(LocateActivity.this),
				FeedbackEntryFactory.location("用于访问地方频道，查看附近活动"),
				this::enableLocationPower,
				this::disableLocationPower
		);

		// Rows sit at indices 0 to 3 with types equal to their index, and initView relies on this
		// to preselect by type.
		locateItems = new ArrayList<LocateBean>();
		LocateBean locate1 = new LocateBean("不显示位置", true, 0);
		locateItems.add(locate1);
		ApiPaths apiPaths = ApiPaths.getInstance();
		LocateBean locate2 = new LocateBean(apiPaths.getCityName(), false, 1);
		locateItems.add(locate2);
		LocateBean locate3 = new LocateBean("定位中...", false, 2);
		locateItems.add(locate3);
		LocateBean locate4 = new LocateBean("地址不对？创建地址", false, 3);
		locateItems.add(locate4);
		adapter = new LocateListAdapter(LocateActivity.this, locateItems);
		listView.setAdapter(adapter);
	}

	void onLocateItemClick(int count) {
		// A type 3 row (create address) is not selected on tap and waits for the address screen's
		// result. A type 4 row, a saved custom address, is both selected and reopened for editing.
		if (locateItems.get(count).getType() != 3) {
			selectItem(count);
		}
		if (locateItems.get(count).getType() == 0) {
			EventTracker.logEvent(this, "youye_edit_location_off");
		}
		if (locateItems.get(count).getType() == 2) {
			EventTracker.logEvent(this, "youye_edit_location_on");
		}
		if (locateItems.get(count).getType() == 3 || locateItems.get(count).getType() == 4) {
			Intent writeintent = new Intent(LocateActivity.this, LocateWriteActivity_.class);
			startActivityForResult(writeintent, 101);
			EventTracker.logEvent(this, "youye_edit_location_cj");

		}

	}

	void onResultFromWriteLocate(Intent data) {
		ArrayList<LocateBean> mlocateBeans = locateItems;
		// Always edits the last row, which holds the custom address. With data, that row becomes
		// type 4 and chosen. With no data, it is reselected only if an address already exists;
		// otherwise the previous choice stays.
		LocateBean mLocateBean = mlocateBeans.get(mlocateBeans.size() - 1);
		if (data != null) {
			mLocateBean.setTown(data.getStringExtra("requst_place"));
			mLocateBean.setRoad(data.getStringExtra("requst_road"));
			mLocateBean.setType(4);
			mLocateBean.setChoose(true);
			selectItem(locateItems.size() - 1);
			customAddressMissing = false;
		} else {
			if (!customAddressMissing) {
				selectItem(locateItems.size() - 1);
			}
		}
	}

	void selectItem(int count) {
		// Exactly one row stays chosen: the given index, or none when count is out of range.
		for (int i = 0; i < locateItems.size(); i++) {
			if (i == count) {
				locateItems.get(i).setChoose(true);
			} else {
				locateItems.get(i).setChoose(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	void initView() {
		initLocateList();
		titleView.setText("所在位置");

		if (initialLocate!= null) {
			int type = initialLocate.getType();
			// Types 0 to 3 map straight to their row index; e.g. type 2 selects the locating row.
			if (type < 4) {
				selectItem(type);
			} else {
				// The town, road and type are restored for a custom address.
				locateItems.get(locateItems.size() - 1).setTown(initialLocate.getTown());
				locateItems.get(locateItems.size() - 1).setRoad(initialLocate.getRoad());
				locateItems.get(locateItems.size() - 1).setType(type);
				selectItem(locateItems.size() - 1);
				customAddressMissing = false;
			}
		}
	}

	void iv_back() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent mIntent = new Intent();
		// Blank town and road are stored as empty strings before the bean is returned. If no row
		// is chosen, the intent goes back without locate_info.
		for (LocateBean bean : locateItems) {
			if (bean.isChoose()) {
				if (StringUtils.isBlankOrNull(bean.getTown())) {
					bean.setTown("");
				}
				if (StringUtils.isBlankOrNull(bean.getRoad())) {
					bean.setRoad("");
				}
				mIntent.putExtra("locate_info", bean);
			}
		}
		setResult(1001, mIntent);
		super.onBackPressed();
	}

}
