/*
 * Shows one forum's screen as an ActivityGroup: a title, a write icon, and four radio tabs that
 * swap which child activity's view fills the secondbody container. init reads the name, fid and
 * pos extras from the launching intent, binds the views and listeners, then checks the "all" tab.
 * Checking that tab fires onCheckedChanged, which loads the first content through
 * getViewByActivity. The write icon opens the post composer for a stored user and the Login screen
 * otherwise.
 */
package com.lorvotia.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;

import cn.albevex.cityquan.activity.CirclePostsAddActivity_;

public class ForumPostSecond extends ActivityGroup implements
		OnCheckedChangeListener, OnClickListener {

	/**
	 * Set from the launching intent in init; onClick reads this screen's own intent instead. Being
	 * static, they hold the last opened forum for every instance.
	 */
	public static String name,fid;
	ImageView write_img;
	TextView nameText;
	LinearLayout secondbody;

	RadioGroup forum_submodule_name;
	RadioButton forum_submodule_top_rad, forum_submodule_digest_rad,
			forum_submodule_new_rad, forum_submodule_all_rad;

	/**
	 * Holds the pos extra; getViewByActivity appends it to each child activity id, so the same tab
	 * class opened under different pos values gets a distinct id.
	 */
	private String position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_post_second);
		init();
	}

	@Override
	public void onClick(View v) {
		// Posting needs a stored current user; when findUsingUsrer returns null, the else branch
		// opens Login instead of the composer.
		UserService us = new UserService(this);
		UserBean ub = us.findUsingUsrer();
		if (ub != null) {
			// The user is put into the session before the composer starts, so the composer can
			// read it.
			UserService.toSession(this, ub);
			Intent it = new Intent();
			it.putExtra("circleName", getIntent().getStringExtra("name"));
			it.putExtra("fid", getIntent().getStringExtra("fid"));
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityStackManager.getStackManager().goTo(it, CirclePostsAddActivity_.class);
		} else {
			ActivityStackManager.getStackManager().goTo(Login.class);
		}
	}

	void init() {
		name = getIntent().getStringExtra("name");
		fid = getIntent().getStringExtra("fid");
		position=getIntent().getStringExtra("pos");
		nameText = (TextView) findViewById(R.id.name);
		nameText.setText(name);
		write_img = (ImageView) findViewById(R.id.write_img);
		write_img.setOnClickListener(this);

		secondbody = (LinearLayout) findViewById(R.id.secondbody);

		forum_submodule_name = (RadioGroup) findViewById(R.id.forum_submodule_name);
		forum_submodule_name.setOnCheckedChangeListener(this);
		forum_submodule_top_rad = (RadioButton) findViewById(R.id.forum_submodule_top_rad);
		forum_submodule_digest_rad = (RadioButton) findViewById(R.id.forum_submodule_digest_rad);
		forum_submodule_new_rad = (RadioButton) findViewById(R.id.forum_submodule_new_rad);
		forum_submodule_all_rad = (RadioButton) findViewById(R.id.forum_submodule_all_rad);
		// The checked-change listener is already registered and secondbody is already bound, so
		// this call loads the ForumPostByAll view as the initial body.
		forum_submodule_all_rad.setChecked(true);

	}
	/*
	 * 根据activity 来获取一个view
	 * */
	public View getViewByActivity(Class cls){
		// LocalActivityManager keys child activities by this id, which is the class name followed
		// by the pos value. The decor view of the started child is what gets embedded, sized to
		// fill its parent.
		View view = getLocalActivityManager().startActivity(cls.getName()+position,
				new Intent(ForumPostSecond.this, cls)).getDecorView();
		LayoutParams param=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		view.setLayoutParams(param);
		return view;
	}

	/**
	 * RadioGroup选中改变
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.forum_submodule_all_rad:
			// Every branch clears secondbody before adding, so only one child view shows at a
			// time; an id outside these four cases leaves the body unchanged.
			secondbody.removeAllViews();
			secondbody.addView(getViewByActivity(ForumPostByAll.class));
			break;
		case R.id.forum_submodule_top_rad:
			secondbody.removeAllViews();
			secondbody.addView(getViewByActivity(ForumPostByTop.class));
			break;
		case R.id.forum_submodule_digest_rad:
			secondbody.removeAllViews();
			secondbody.addView(getViewByActivity(ForumPostByDigest.class));
			break;
		case R.id.forum_submodule_new_rad:
			secondbody.removeAllViews();
			secondbody.addView(getViewByActivity(ForumPostByNew.class));
			break;
		}
	}

}
