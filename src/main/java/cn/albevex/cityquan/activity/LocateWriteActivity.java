/*
 * Collects a custom address as a district chosen on a wheel plus a street typed into a text field.
 * Tapping the district field hides the keyboard and opens a bottom popup wheel, and OK copies the
 * wheel's current item into the field and into requestPlace. Back, from the key or the icon, goes
 * through submitLocate. That method returns result code 101 to the caller, with place and road
 * extras only when either one is filled in.
 */
package cn.albevex.cityquan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.OnWheelChangedListener;
import cn.albevex.cityquan.view.WheelView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.Arrays;

import wheel.OptionAdapter;

public class LocateWriteActivity extends SwipeActivity implements View.OnClickListener {
	/**
	 * OK按钮
	 */
	View btnConfirm;

	/**
	 * 地区选择字段
	 */
	TextView districtView;

	/**
	 * 更多省市区选择布局
	 */
	PopupWindow districtPopup;
	WheelView districtWheel;
	ArrayList<String> districts;

	/**
	 * 临时保存地区选中项内容
	 */
	String tempDistrict;

	/**
	 * limitLength cuts the street input back to this many characters.
	 */
	int maxLength = 10;
	/**
	 * Latest text seen by rememberText, which limitLength reads on the next afterTextChanged.
	 */
	CharSequence inputcontent;

	EditText addressInput;

	ImageView backButton;
	TextView titleView;
	View progressbar;
	String requestPlace;

	/**
	 * 弹出地方选择
	 * 
	 */
	void onDistrictClick() {
		AndroidUtils.hideKeyboardFromContext(LocateWriteActivity.this);
		showPicker("选择地区");
	}

	/**
	 * 初始化picker
	 * 
	 * @param text
	 *            标题
	 */
	private void showPicker(String text) {
		View view = LayoutInflater.from(LocateWriteActivity.this).inflate(R.layout.choose_locate, null);
		districtWheel = (WheelView) view.findViewById(R.id.locate);
		districtWheel.setAdapter(new OptionAdapter<String>(LocateWriteActivity.this, districts));
		// Defaults to the first district so that OK without scrolling still picks it; the district
		// array must not be empty.
		tempDistrict = districts.get(0);
		progressbar = view.findViewById(R.id.progresssbar);
		districtWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				tempDistrict = districts.get(newValue);
			}
		});
		btnConfirm = view.findViewById(R.id.ok);
		btnConfirm.setOnClickListener(this);

		view.findViewById(R.id.cancel).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText(text);

		// A new popup and wheel are built on each open, so the wheel always starts at the first
		// item.
		districtPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 允许点击外部区域
		districtPopup.setBackgroundDrawable(new BitmapDrawable());
		// 激活事件监听
		districtPopup.setFocusable(true);
		districtPopup.setOutsideTouchable(false);
		districtPopup.setAnimationStyle(R.style.iphone_ui_anim);

		View targetView = getWindow().getDecorView().findViewById(android.R.id.content);
		districtPopup.showAtLocation(targetView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel only closes the popup and leaves the field and requestPlace unchanged.
		case R.id.cancel:
			// 关闭对话框
			districtPopup.dismiss();
			break;
		case R.id.ok:
			districtView.setText(tempDistrict);
			requestPlace = tempDistrict;
			// 关闭对话框
			districtPopup.dismiss();
			break;

		default:
			break;
		}

	}

	public void initView() {
		districts = new ArrayList<String>();
		String[] quzhou = getResources().getStringArray(R.array.city_qun);
		districts.addAll(Arrays.asList(quzhou));
		titleView.setText("所在位置");
	}

	void iv_back() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Does not call the parent; submitLocate finishes the activity after setting the result.
		submitLocate();
	}

	void limitLength(Editable text) {
		int cursor = inputcontent.length();
		// For example, a 12-character text is cut with delete(10, 12). That edit fires the watcher
		// again, and on that pass the length is 10, so nothing more is removed.
		if (inputcontent.length() > maxLength) {
			ToastUtil.showTextToast("最多只能输入" + maxLength + "字");
			text.delete(maxLength, cursor);
		}
	}

	void beforeTextChanged2(CharSequence s, int start, int count, int after) {

	}

	void rememberText(CharSequence s, int start, int before, int count) {
		inputcontent = s;

	}

	void submitLocate() {
		// With neither part filled in, result 101 carries no data, which LocateActivity treats as
		// no new address. Otherwise requestPlace may still be null when only the street is given.
		if (StringUtils.isBlankOrNull(requestPlace) && StringUtils.isBlankOrNull(addressInput.getText().toString())) {
			setResult(101);
		} else {
			Intent mIntent = new Intent();
			mIntent.putExtra("requst_place", requestPlace);
			mIntent.putExtra("requst_road", addressInput.getText().toString());
			setResult(101, mIntent);
		}
		LocateWriteActivity.this.finish();
	}

}
