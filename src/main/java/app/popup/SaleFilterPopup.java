/*
 * Drops a category list down from the top over a fading background and forwards the tapped
 * category to a SaleCategoryListener. setItems refills the list the adapter already holds.
 * showBelow records the anchor text, attaches the window and runs the entry animations, which show
 * the anchor and arrow as active. Tapping an item, or touching the background or head view, goes
 * through dismissAnimated, which restores the anchor's look and dismisses once the list's
 * slide-out ends. showBelow must run before dismissAnimated, since both animation listeners use
 * anchorText.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.bean.SaleCategoryBean;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SaleFilterAdapter;

public class SaleFilterPopup extends PopupWindow implements OnTouchListener {
	private Activity activity;
	private View rootGroup;
	private FrameLayout filterWrap;
	private View backgroundView;
	private ImageView arrowIcon;
	private boolean dismissing;

	private List<SaleCategoryBean> items;
	private SaleFilterAdapter adapter;
	private ListView listView;
	private TextView anchorText;
	private SaleCategoryListener categoryListener;

	public SaleFilterPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		// Focusable lets the window receive the back key.
		setFocusable(true);

		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.popwin_sale_filter, null);
		setContentView(contentView);
		initViews(contentView);
	}

	private void initViews(View contentView) {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		// Zero turns off the window's own transition, so only the view animations are seen.
		setAnimationStyle(0);
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(),
				(Bitmap) null));

		rootGroup = contentView.findViewById(R.id.root_group);
		filterWrap = (FrameLayout) contentView
				.findViewById(R.id.fl_filter_warp);

		backgroundView = contentView.findViewById(R.id.background_view);
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener receives the category before the exit animation starts.
				if (categoryListener != null) {
					categoryListener.onCategorySelected((SaleCategoryBean) adapter
							.getItem(position));
				}
				dismissAnimated();
			}
		});
		backgroundView.setOnTouchListener(this);
		contentView.findViewById(R.id.head_view).setOnTouchListener(this);

		// The adapter keeps this list, so setItems changes it in place rather than replacing it.
		items = new ArrayList<SaleCategoryBean>();
		adapter = new SaleFilterAdapter(activity, items);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Copies the items into the adapter's list and redraws the rows. A null argument throws from
	 * addAll.
	 */
	public void setItems(List<SaleCategoryBean> items) {
		this.items.clear();
		this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

	public void dismissAnimated() {
		// Ignored while an exit is running, so taps during the animation neither restart it nor
		// queue a second dismiss.
		if (dismissing) {
			return;
		}
		dismissing = true;
		Animation alpha = AnimationUtils
				.loadAnimation(activity, R.anim.fade_out);
		backgroundView.startAnimation(alpha);
		Animation top = AnimationUtils.loadAnimation(activity, R.anim.out_to_up);
		listView.startAnimation(top);

		top.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Sets the anchor text to grey and the arrow to its normal icon as soon as the
				// exit begins.
				anchorText.setTextColor(activity.getResources().getColor(R.color.grey7));
				if (arrowIcon != null) {
					arrowIcon.setBackgroundResource(R.mipmap.icon_pop_arrow1_normal);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the content until the posted dismiss removes the window. Posting keeps
				// that removal outside this callback.
				rootGroup.setVisibility(View.GONE);
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						dismissing = false;
						dismiss();
					}
				});
			}
		});
	}

	public void setArrowIcon(ImageView arrowView) {
		this.arrowIcon = arrowView;
	}

	public void setCategoryListener(SaleCategoryListener categoryListener) {
		this.categoryListener = categoryListener;
	}
	
	public void showBelow(TextView anchor) {
		this.anchorText = anchor;
		// Lifts the window by the header height plus the filter wrap height. For example, 48 and
		// 40 pixels give a y offset of -88 from the spot below the anchor.
		super.showAsDropDown(
				anchor,
				0,
				-activity.getResources().getDimensionPixelSize(
						R.dimen.layout_head_height)
						- activity.getResources().getDimensionPixelSize(
								R.dimen.sale_filter_wrap_height));
		// Clears the guard and undoes the GONE left by the last exit, so the popup can be shown
		// again.
		dismissing = false;
		rootGroup.setVisibility(View.VISIBLE);
		Animation alpha = AnimationUtils
				.loadAnimation(activity, R.anim.fade_in);
		backgroundView.startAnimation(alpha);

		Animation top = AnimationUtils.loadAnimation(activity,
				R.anim.in_from_up);
		listView.startAnimation(top);

		top.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Gives the anchor the common color and the arrow its pressed icon while the list
				// slides in.
				anchorText.setTextColor(activity.getResources().getColor(R.color.common));
				if (arrowIcon != null) {
					arrowIcon.setBackgroundResource(R.mipmap.icon_pop_arrow1_pressed);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				filterWrap.clearAnimation();
				backgroundView.clearAnimation();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a touch-down starts the exit, but every event is consumed by the touched view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dismissAnimated();
			return true;
		}
		return true;
	}

	public static interface SaleCategoryListener {
		public void onCategorySelected(SaleCategoryBean category);
	}

}
