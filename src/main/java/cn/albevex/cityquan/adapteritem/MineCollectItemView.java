/*
 * Shows one row of the user's collected items in one of three layouts chosen by type, and supports
 * an edit mode in which the content slides right to reveal a check button. bindData stores the
 * bean as the view's tag, and onClick, toggleChecked and uncheck read it back from there, so
 * bindData must run before any click. The adapter's edit-mode callback onEditingChanged animates
 * the content's left margin toward editOffset, the check button's measured width. setEditing sets
 * the same margin at once. A positive left margin marks edit mode: plain taps then toggle
 * selection, and long clicks are refused.
 */
package cn.albevex.cityquan.adapteritem;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.MineCollectAdapter;
import app.request.RequestManager;

import cn.albevex.cityquan.activity.MineCollectActivity;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.bean.AttachBean;
import cn.albevex.cityquan.bean.MineCollectItemBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;

import com.lorvotia.activity.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class MineCollectItemView extends AdapterItemView implements MineCollectAdapter.EditModeListener , View.OnClickListener , View.OnLongClickListener{
	private HttpImageView avatarView, imageView;
	private TextView nameText, timeText, contentText;
	private TextView deadlineText;
	private View contentView, checkView;

	private int type;

	/**
	 * Static, so every row reads the width last written by any row's posted runnable. It stays 0
	 * until a check button has been laid out, and while it is 0 entering edit mode moves nothing.
	 */
	private static int editOffset; // 编辑的偏移量

	private Context context2;

	/**
	 * Receives the new checked state after each toggle; may be null, in which case toggling stays
	 * local.
	 */
	private MineCollectActivity.FragmentCallback checkListener;

	private View.OnLongClickListener longClickListener;

	private View overdueView;

	public MineCollectItemView(Context context, MineCollectActivity.FragmentCallback c,
			int type) {
		super(context);
		this.context2 = context;
		this.checkListener = c;
		this.type = type;
		inflate(context, R.layout.listitem_mine_collect, this);
		checkView = findViewById(R.id.btn_check);
		// Type 1 inflates the sale stub, which has deadline and overdue views but no avatar or
		// name. Any other type inflates the post stub, which has avatar and name but no deadline
		// or overdue views. bindData must therefore only touch the views its type's branch found.
		if (type == 1) {
			ViewStub stub = (ViewStub) findViewById(R.id.sale_collect_stub);
			stub.inflate();
			contentView = findViewById(R.id.sale_content_view);
			imageView = (HttpImageView) findViewById(R.id.sale_iv_image);
			contentText = (TextView) findViewById(R.id.sale_tv_content);
			timeText = (TextView) findViewById(R.id.sale_tv_time);
			deadlineText = (TextView) findViewById(R.id.sale_tv_deadline);
			overdueView = findViewById(R.id.sale_v_overdue);
		} else {
			ViewStub stub = (ViewStub) findViewById(R.id.post_collect_stub);
			stub.inflate();
			contentView = findViewById(R.id.content_view);
			imageView = (HttpImageView) findViewById(R.id.iv_image);
			contentText = (TextView) findViewById(R.id.tv_content);
			timeText = (TextView) findViewById(R.id.tv_time);
			avatarView = (HttpImageView) findViewById(R.id.iv_tou);
			nameText = (TextView) findViewById(R.id.tv_name);
		}
		
		// Posted so the width is read after layout; reading it directly in the constructor would
		// give 0.
		checkView.post(new Runnable() {
			@Override
			public void run() {
				editOffset = checkView.getWidth();
			}
		});
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);
		//添加button的点击事件。 
		checkView.setOnClickListener(this);
		// Not clickable until onEditingChanged(true), so outside edit mode the check area does not
		// take taps as its own.
		checkView.setClickable(false);
	}

	@Override
	public void bindData(Object data) {
		MineCollectItemBean bean = (MineCollectItemBean) data;
		setTag(bean);
		String url = null;
		// Types 0 and 2 fill avatar and name. Type 1 fills the deadline, and shows the overdue
		// marker only when status is "-1". url stays null when there is no image, for example a
		// type 2 bean with a null or empty attach list.
		switch (type) {
		case 0:
			url = bean.pic;
			contentText.setText(bean.subject);
			avatarView.setImageUrl(bean.avatar, RequestManager.getInstance(context2).getImageLoader() );
			nameText.setText(bean.author);
			timeText.setText(bean.dateline);
			break;
		case 1:
			url = bean.cover_aid;
			contentText.setText(bean.title);
			timeText.setText(bean.create_time);
			
			deadlineText.setText(bean.last_time);
			overdueView.setVisibility("-1".equals(bean.status) ? View.VISIBLE : View.GONE);
			break;
		case 2:
			ArrayList<AttachBean> list = bean.attach;
			if (list != null && list.size() > 0) {
				url = bean.attach.get(0).getAttachment();
			}
			contentText.setText(bean.title);
			avatarView.setImageUrl(bean.user_avatar, RequestManager.getInstance(context2).getImageLoader());
			nameText.setText(bean.username);
			timeText.setText(bean.create_time);
			break;
		}
		checkView.setSelected(bean.checked);
		
		// A null url hides the image view, so a reused row does not keep showing an earlier
		// picture.
		imageView.setVisibility(url == null ? View.GONE : View.VISIBLE);
		if (url != null) {
			imageView.setImageUrl(url,
					RequestManager.getInstance(context2).getImageLoader());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(checkView)) {
			toggleChecked();
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			// A positive left margin means the row is in edit mode, so a tap anywhere on it
			// toggles selection instead of opening the detail page.
			if (params.leftMargin > 0) {
				toggleChecked();
			} else {
				MineCollectItemBean bean = (MineCollectItemBean) getTag();
				
				// Type 0 opens the post detail, 1 the sale detail and 2 the yeah detail, each
				// keyed by bean.tid. Only types 0 and 2 log an event first.
				switch (type) {
				case 0:
					EventTracker.logEvent(context2, "me_sc_tz_item");
					PostDetailActivity.invoke(context2, bean.tid, bean.site);
					break;
				case 1:
					SaleDetailActivity.launch(context2, bean.tid);
					break;
				case 2:
					EventTracker.logEvent(context2, "me_sc_yy_item");
					YeahDetailActivity.start(bean.tid, context2);;
					break;
				}
			}
		}
	}
	
	/** 取消选中状态。 */
	private void uncheck() {
		// Unlike toggleChecked, this does not notify checkListener.
		MineCollectItemBean bean = (MineCollectItemBean) getTag();
		bean.checked = false;
		checkView.setSelected(false);
	}

	/** 选中或者不选。 */
	private void toggleChecked() {
		MineCollectItemBean bean = (MineCollectItemBean) getTag();
		bean.checked = !bean.checked; //反过来。
		checkView.setSelected(bean.checked);
		// The listener gets the state after the flip, for example true after the first tap on an
		// unchecked row.
		if (checkListener != null) {
			//回调选中函数。
			checkListener.onEditModeChanged(bean.checked);
		}
	}

	@Override
	public void onEditingChanged(boolean editing) {
		// The same LayoutParams object is mutated on each frame and then reassigned, so the layout
		// picks up the change.
		final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		
		final int currentMargin = layoutParams.leftMargin;
		final int endMargin = editing ? editOffset : 0;
		checkView.setClickable(editing);
		// Skipped when the margin is already at the target, for example after setEditing has
		// placed the row.
		if (currentMargin != endMargin) {
			// Animates a 0..1 fraction. With currentMargin 0, endMargin 120 and a fraction of 0.5,
			// the left margin becomes 60 and the right margin -60, which shifts the content
			// without narrowing it.
			ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					layoutParams.leftMargin = (int) (currentMargin + (endMargin - currentMargin) * (Float) animation.getAnimatedValue());
					layoutParams.rightMargin = 0 - layoutParams.leftMargin;
					contentView.setLayoutParams(layoutParams);
				}
			});
			animator.setDuration(200);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}
		// Leaving edit mode clears this row's selection without calling checkListener.
		if (!editing) {
			//取消选中状态。
			uncheck();
		}
	}
	
	/**
	 * Places the row at its final margin with no animation. Unlike onEditingChanged, it changes
	 * neither the check button's clickability nor the selection.
	 */
	public void setEditing(boolean editing) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		int endMargin = editing ? editOffset : 0;
		layoutParams.leftMargin = endMargin;
		layoutParams.rightMargin = 0 - layoutParams.leftMargin;
		contentView.setLayoutParams(layoutParams);
	}
	
	public void setItemLongClickListener(View.OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	@Override
	public boolean onLongClick(View v) {
		// Long clicks reach longClickListener only outside edit mode (left margin 0 or less). With
		// no listener, or while editing, the method returns false and the event is not consumed.
		return longClickListener != null
				&& ((FrameLayout.LayoutParams) contentView.getLayoutParams()).leftMargin <= 0
				&& longClickListener.onLongClick(v);
	}

}
