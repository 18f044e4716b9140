/*
 * Shows one follower row: name, round avatar, location and a follow button from a MineFanBean, and
 * opens that user's page on tap. Its view fields are filled by the subclass after inflation, so
 * bindData only works on an inflated instance.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.MineFanBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FollowButton;
import cn.albevex.cityquan.util.ScreenUtil;

import com.lorvotia.activity.R;

public class MineFanItemView extends AdapterItemView {

	HttpImageView avatarView;
	TextView nameText, locateText;
	ImageView focusView;
	
	public MineFanItemView(Context context) {
		super(context);
	}

	@Override
	public void bindData(Object data) {
		final MineFanBean bean = (MineFanBean) data;
		nameText.setText(bean.getFriend_username());
		// The radius is half the avatar-width dimension, which makes a square avatar a circle.
		int roundConrner = ScreenUtil.getDimensionPixelSize(context, R.dimen.ico_user_width)/2;
		avatarView.setCornerRadius(roundConrner);
		avatarView.setImageUrl(bean.getIcon(), RequestManager.getInstance(context).getImageLoader());
		// City, district and community are joined with no separator, and a null part is printed as
		// the text "null".
		locateText.setText(bean.getResidecity() + bean.getResidedist() + bean.getResidecommunity());
		//绑定图标
		FollowButton followButton = new FollowButton(context, focusView, bean.getStatus(), bean.getFriend_uid() );
		// Each bind builds a new FollowButton tied to focusView, the bean's status and the
		// friend's uid. bindIcon then draws the matching icon.
		followButton.setSourceType(2);
		followButton.bindIcon();
		// Replaces any earlier listener, so a reused row opens the user it was last bound to.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.logEvent(context, "me_fans_uicon");
				UserActivity.start(context, bean.getFriend_uid());
			}
		});
	}

}
