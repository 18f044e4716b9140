/*
 * Shows who liked a post: a love button, a row of avatar views and a count label, or a placeholder
 * when the list is empty. The avatars list holds every liker while avatarsLayout shows at most
 * maxAvatars of them, child i bound to avatars.get(i) and tagged with its uid. setAvatars rebuilds
 * the row, addAvatar inserts at the front and trims the tail, and removeAvatar backfills with the
 * first hidden avatar; each calls refreshViews after changing the list.
 */
package cn.albevex.cityquan.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.AvatarBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class PostLoveLayout extends LinearLayout {
	View loveButton;
	View noAvatarsView;
	View avatarsParent;
	LinearLayout avatarsLayout;
	TextView moreButton;
	CustomAdView adDetails;
	FrameLayout adDetailsLine;
	private Context context;
	private ArrayList<AvatarBean> avatars;
	private int maxAvatars;
	String countText;

	public PostLoveLayout(Context context) {
		super(context);
		init(context);
	}

	public PostLoveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PostLoveLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Inserts the item at the same index in avatarsLayout as its data in avatars, so index must be
	 * valid in both. The uid tag is what indexOfUid matches.
	 */
	@SuppressLint("InflateParams")
	private HttpImageView addAvatarView(final int index) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_post_detail_love, null);
		avatarsLayout.addView(view, index, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		HttpImageView avatar = (HttpImageView) view.findViewById(R.id.iv_love_tou);
		final AvatarBean avatarUrl = avatars.get(index);
		view.setTag(avatarUrl.getUid());
		avatar.setImageUrl(avatarUrl.getUser_avatar(), RequestManager.getInstance(context).getImageLoader());
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActivity.start(context, avatarUrl.getUid());
			}
		});
		return avatar;
	}

	/**
	 * Searches shown views by uid tag; returns -1 when the uid has no view, including avatars
	 * hidden past maxAvatars. A null uid throws.
	 */
	private int indexOfUid(String uid) {
		for (int i = 0; i < avatarsLayout.getChildCount(); i++) {
			if (uid.equals(avatarsLayout.getChildAt(i).getTag())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		this.context = context;
		avatars = new ArrayList<AvatarBean>();
		int avatarwidth = ScreenUtil.getItemWidth(context, R.dimen.w_cut60, 1.3f);
		int oneavatarwidth = AndroidUtils.dpToPx(context, 42.0f);
		// Integer division: how many 42 dp avatars fit, e.g. 300 px / 84 px at density 2 gives 3.
		int max = avatarwidth / oneavatarwidth;
		maxAvatars = max;
		inflate(context, R.layout.view_post_love_layout, this);
		loveButton = findViewById(R.id.iv_love_button);
		noAvatarsView = findViewById(R.id.tv_no_avatars);
		avatarsParent = findViewById(R.id.avatars_layout_parent);
		avatarsLayout = (LinearLayout) findViewById(R.id.avatars_layout);
		moreButton = (TextView) findViewById(R.id.tv_avatars_count);
		adDetails = (CustomAdView) findViewById(R.id.ad_details);
		adDetailsLine = (FrameLayout) findViewById(R.id.ad_details_line);
	}

	/**
	 * 刷新视图
	 */
	private void refreshViews() {
		if (avatars.isEmpty()) {
			noAvatarsView.setVisibility(View.VISIBLE);
			avatarsParent.setVisibility(View.INVISIBLE);
			loveButton.setSelected(false);
		} else {
			noAvatarsView.setVisibility(View.INVISIBLE);
			avatarsParent.setVisibility(View.VISIBLE);
			// A blank or null countText falls back to the list size.
			String count = StringUtils.isBlankOrNull(countText) ? String.valueOf(avatars.size()) : countText;
			moreButton.setText(String.format("%s人赞过", count));
		}
	}

	/**
	 * 设置头像列表
	 * 
	 * @param avatars
	 */
	private void setAvatarList(List<AvatarBean> avatars) {
		this.avatars.clear();
		this.avatars.addAll(avatars);
		// Transitions are off during the bulk rebuild and back on after it, so only single inserts
		// and removals animate.
		avatarsLayout.setLayoutTransition(null);
		avatarsLayout.removeAllViews();
		refreshViews();
		int end = Math.min(maxAvatars, this.avatars.size());
		for (int i = 0; i < end; i++) {
			addAvatarView(i);
		}
		avatarsLayout.setLayoutTransition(new LayoutTransition());
	}

	/**
	 * 更新头像列表，如果要加入的这个头像原来已经有，就不会加进去；如果是新的，会插到队头
	 * 
	 * @param avatar
	 */
	public void addAvatar(AvatarBean avatar, String coutStr) {
		this.countText = coutStr;
		loveButton.setSelected(true);
		if (avatars.isEmpty()) {
			ArrayList<AvatarBean> stringList = new ArrayList<AvatarBean>();
			stringList.add(avatar);
			setAvatarList(stringList);
			return;
		}
		boolean contains = avatars.contains(avatar);
		// Ignores an avatar already in the list by equals or already shown by uid.
		if (!contains && indexOfUid(avatar.getUid()) < 0) {
			avatars.add(0, avatar);
			refreshViews();
			addAvatarView(0);
			// The insert pushed the last view past the limit; removing it keeps the row at
			// maxAvatars.
			if (avatarsLayout.getChildCount() > maxAvatars) {
				avatarsLayout.removeViewAt(maxAvatars);
			}
		}
	}

	/**
	 * 删除头像
	 * 
	 * @param avatar
	 */
	public void removeAvatar(AvatarBean avatar, String coutStr) {
		this.countText = coutStr;
		loveButton.setSelected(false);
		int dataIndex = avatars.indexOf(avatar);
		// ArrayList.indexOf accepts null, so this null check still runs; an unknown or null avatar
		// only updates the label.
		if (dataIndex < 0 || avatar == null) {
			refreshViews();
			return;
		}
		int index = indexOfUid(avatar.getUid());
		// Backfill first: with maxAvatars 3, five avatars and index 1 removed, avatars.get(3) is
		// added at the end, then data index 1 and view 1 go, leaving 0, 2 and 3 shown. The data
		// removal must follow, since this call reads avatars.get(maxAvatars).
		if (index >= 0 && avatars.size() > maxAvatars) {
			addAvatarView(maxAvatars);
		}
		avatars.remove(dataIndex);
		refreshViews();
		if (index >= 0) {
			avatarsLayout.removeViewAt(index);
		}
	}

	/**
	 * 设置头像列表
	 * 
	 * @param avatars
	 */
	public void setAvatars(List<AvatarBean> avatars, boolean isSelected, String countStr) {
		this.countText = countStr;
		loveButton.setSelected(isSelected);
		// Rebuilds only when the new list differs by equals; null counts as an empty list and
		// always rebuilds.
		if (avatars == null || !avatars.equals(this.avatars)) {
			setAvatarList(avatars == null ? new ArrayList<AvatarBean>() : avatars);
		}
	}

	/**
	 * 获得广告佐证CustomAdView实例
	 * 
	 * @return
	 */
	public CustomAdView getAdDetails() {
		return this.adDetails;
	}

	/**
	 * 设置赞按钮点击事件监听
	 * 
	 * @param listener
	 */
	public void setLoveClickListener(OnClickListener listener) {
		loveButton.setOnClickListener(listener);
	}

	/**
	 * 设置查看赞过的人按钮点击事件监听
	 * 
	 * @param listener
	 */
	public void setMoreBtnClickListener(OnClickListener listener) {
		moreButton.setOnClickListener(listener);
	}
}
