/*
 * Bottom sheet of share targets that animates in and out over a full-screen background. show()
 * places it and starts the fade and slide-in. Each click either starts a share through a lazily
 * created WeChat or QQ helper or launches the Weibo activity, and then hideWithAnimation() slides
 * the sheet out and dismisses the window when the slide ends. setShareContent must be called
 * first, since with no content every click only hides the sheet. The hosting activity must forward
 * results through handleActivityResult for QQ shares to complete.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.util.QqShareHelper;
import cn.albevex.cityquan.util.WeChatShare;
import cn.albevex.cityquan.util.sina.WeiboShareActivity;

import com.lorvotia.activity.R;

/**
 * 分享 PopupWindow
 */

public class SharePopup extends PopupWindow implements View.OnClickListener {
	/**
	 * Used for inflating, loading animations and starting the Weibo activity.
	 */
	private Activity activity;
	private View backgroundView;
	private View contentLayout;
	/**
	 * Hidden at the end of the hide animation and made visible again by show(), so a reused popup
	 * appears.
	 */
	private View rootGroup;
	
	private WeChatShare wxShareHelper;//微信分享
	/**
	 * Both helpers are created on first use and kept for later clicks and activity results.
	 */
	private QqShareHelper qqShareHelper;
	    
	private ShareContent shareContent;
	
	public SharePopup(Activity activity) {
		super(activity);
		this.activity = activity;
		View popView = LayoutInflater.from(activity).inflate(R.layout.popwin_share, null);
		setContentView(popView);
		bindViews(popView);//绑定view
	}


	private void bindViews(View rootView) {
		// Full-screen size lets backgroundView cover the whole window behind the sheet.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);  
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        
        rootGroup = rootView.findViewById(R.id.root_group);
		backgroundView = rootView.findViewById(R.id.background_view);
		contentLayout = rootView.findViewById(R.id.ll_content);
		final TextView wxFriendView = (TextView) rootView.findViewById(R.id.tv_share_wx_f);
		final TextView wxTimelineView = (TextView) rootView.findViewById(R.id.tv_share_wx_l);
		final TextView wbView = (TextView) rootView.findViewById(R.id.tv_share_wb);
		final TextView qzoneView = (TextView) rootView.findViewById(R.id.tv_share_qz);
		final TextView qqView = (TextView) rootView.findViewById(R.id.tv_share_qq);
		
		final View cancleView = (Button) rootView.findViewById(R.id.bt_cancle);
		
		// Cancel and background clicks match no case in onClick and fall through to
		// hideWithAnimation.
		backgroundView.setOnClickListener(this);
		wxFriendView.setOnClickListener(this);
		wxTimelineView.setOnClickListener(this);
		wbView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		
		setBackgroundDrawable(new BitmapDrawable());//点击外部消失 
	}
	
	public void hideWithAnimation() {
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
		backgroundView.startAnimation(animation);
		
		animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out);
		contentLayout.startAnimation(animation);
		
		// Only the slide-out animation has a listener; the background fade has none.
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				rootGroup.setVisibility(View.GONE);
				// dismiss is posted instead of called directly, so the window is removed after
				// this animation callback has returned.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		});
	}
	
	public void handleActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		// Results are forwarded only after a QQ or Qzone share has created the helper; before that
		// they are dropped.
		if (qqShareHelper != null) {
			qqShareHelper.onActivityResult(context, requestCode, resultCode, data);
		}
	}

	public void setShareContent(ShareContent shareContent) {
		this.shareContent = shareContent;
	}

	public void show(View parentView) {
		// The window is shown first so the views are attached when their animations start.
		showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		rootGroup.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		backgroundView.startAnimation(animation);
		
		animation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
		contentLayout.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Detaches the finished animations from both views.
				contentLayout.clearAnimation();
				backgroundView.clearAnimation();
			}
		});
	}


	@Override
	public void onClick(View v) {
		// Without content, any click, share buttons included, just closes the sheet.
		if (shareContent == null) {
			hideWithAnimation();
			return;
		}
		switch (v.getId()) {
		case R.id.tv_share_wx_f:
			if (wxShareHelper == null) {
				wxShareHelper = new WeChatShare(activity);
			}
			wxShareHelper.share(shareContent, 0);//微信好友
			break;
		case R.id.tv_share_wx_l:
			if (wxShareHelper == null) {
				wxShareHelper = new WeChatShare(activity);
			}
			wxShareHelper.share(shareContent, 1);//微信朋友圈
			break;
		case R.id.tv_share_wb://新浪分享
			Intent intent = new Intent(activity, WeiboShareActivity.class);
			intent.putExtra("shareContent", shareContent);
			activity.startActivity(intent);
			break;
		case R.id.tv_share_qz:
			if (qqShareHelper == null) {
				qqShareHelper = new QqShareHelper(activity);
			}
			qqShareHelper.shareToQzone(shareContent);
			break;
		case R.id.tv_share_qq:
			if (qqShareHelper == null) {
				qqShareHelper = new QqShareHelper(activity);
			}
			qqShareHelper.shareToQQ(shareContent);
			break;
		}
		hideWithAnimation();
	}
	
}
