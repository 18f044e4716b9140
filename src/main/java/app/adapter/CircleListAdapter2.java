/*
 * Shows two lists of circles in one list view. The "mine" entries fill the first rows and the
 * recommended entries follow, so a position past the first list maps into the second by
 * subtracting its size. getItemViewType picks one of two row layouts from that split, and getView
 * inflates or reuses a holder for each layout, showing a title bar only on the first row of each
 * section. Follow taps on recommended rows go to the hosting fragment, and the optional
 * CircleItemListener is told when a fresh first "mine" row has its guide flag set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.request.RequestManager;
import cn.albevex.cityquan.adapteritem.CircleListItemView;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.view.ClipCircleImageView;

import com.lorvotia.activity.R;

import java.util.List;

public class CircleListAdapter2 extends BaseAdapter implements View.OnClickListener{

	/**
	 * View type ids returned by getItemViewType; they must stay in the range 0 to
	 * getViewTypeCount() minus 1, which is 0 to 1 here.
	 */
	public static int VIEW_TYPE_MINE = 0;
	public static int VIEW_TYPE_RECOMMEND = 1;
	/**
	 * Receives follow clicks. It is taken from the fragment by a cast, so a fragment that does not
	 * implement CircleListItemView.CircleItemClickListener fails with ClassCastException in the
	 * constructor.
	 */
	private CircleListItemView.CircleItemClickListener callback;
	private List<CircleBean> mineList;
	private List<CircleBean> recommendList;
	private Context context;
	private CircleItemListener listener;
	
	/**
	 * Optional callbacks; getView and onClick skip them while no listener is set.
	 */
	public interface CircleItemListener {
		void onItemClick(View itemView);
		void onGuideShow(View view);
	}

	public CircleListAdapter2(Fragment parent, List<CircleBean> mine,
			List<CircleBean> recommend) {
		super();
		// The context comes from the fragment's activity, so the fragment must be attached when
		// the adapter is built.
		this.context = parent.getActivity();
		this.callback = (CircleListItemView.CircleItemClickListener) parent;
		this.mineList = mine;
		this.recommendList = recommend;
	}

	/**
	 * @return the listener
	 */
	public CircleItemListener getListener() {
		return listener;
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(CircleItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Both lists must be non-null. For example, 2 mine entries and 3 recommended entries give
		// 5 rows.
		return mineList.size() + recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		// Example with 2 mine entries: position 1 is mine item 1, position 3 is recommended item
		// 1, and positions beyond both lists return null.
		if (position < mineList.size()) {
			return mineList.get(position);
		} else if (position < mineList.size() + recommendList.size()) {
			return recommendList.get(position - mineList.size());
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two types let the list view recycle each layout separately, so a convertView passed to
		// getView always comes from a row of the same type as the position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mineList.size() ? VIEW_TYPE_MINE : VIEW_TYPE_RECOMMEND;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		if(itemViewType == VIEW_TYPE_MINE){
			final CircleBean mine = mineList.get(position);
			MineViewHolder holder;
			// The guide check runs only when a fresh row is inflated, so a recycled view shown
			// again at position 0 does not fire onGuideShow a second time.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_list_mine, null);
				holder = new MineViewHolder(convertView);
				convertView.setTag(holder);
				if(position == 0){
					if("1".equals(mine.getYouye()) && listener != null){
						final View guideView  = convertView;
						// Posting defers the callback until after getView has returned the row, so
						// the listener gets a view that the list has already taken in.
						convertView.post(new Runnable() {
							@Override
							public void run() {
								listener.onGuideShow(guideView);
							}
						});
					}
				}
			}else{
				holder = (MineViewHolder) convertView.getTag();
			}
			holder.coverImage.setImageUrl(mine.getCity_icon(), RequestManager.getInstance(context).getImageLoader());
			// Visibility is set on every bind, because a recycled row may still show the title bar
			// from an earlier first position.
			holder.titleLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			holder.nameText.setText(mine.getCity_name());
			// Attribute "1" shows the description and hides today's post count; any other value
			// shows the last post subject and the count.
			if ("1".equals(mine.getCity_attribute())) {
				holder.descText.setText(mine.getDescription());
				holder.todayPostsLayout.setVisibility(View.GONE);
			} else {
				holder.descText.setText(mine.getLastpost_subject());
				holder.todayPostsLayout.setVisibility(View.VISIBLE);
				holder.postsText.setText(mine.getTodayposts() + "");
			}
		}else{
			// Index into recommendList: with 2 mine entries, position 2 becomes recommended item
			// 0, which is the row that shows the section title.
			int itemPosition = position - mineList.size();
			final CircleBean recommend = recommendList.get(itemPosition);
			RecommendViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_list_recommend, null);
				holder = new RecommendViewHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (RecommendViewHolder) convertView.getTag();
			}
			holder.coverImage.setImageUrl(recommend.getCity_icon(), RequestManager.getInstance(context).getImageLoader());
			holder.titleLayout.setVisibility(itemPosition == 0 ? View.VISIBLE : View.GONE);
			holder.nameText.setText(recommend.getCity_name());
			if ("1".equals(recommend.getCity_attribute())) {
				holder.descText.setText(recommend.getDescription());
				holder.todayPostsLayout.setVisibility(View.GONE);
			} else {
				holder.descText.setText(recommend.getLastpost_subject());
				holder.todayPostsLayout.setVisibility(View.VISIBLE);
				holder.postsText.setText(recommend.getTodayposts() + "");
			}
			// A new listener is set on every bind so that a recycled row's button follows the
			// circle now shown, not the one the row was first built for.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onFollowClick(recommend);
				}
			});
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onItemClick(v);
		}
	}
	
	/**
	 * Caches a row's child views once per inflated row, so a reused row is bound without looking
	 * its views up again.
	 */
	static class MineViewHolder {
		
		RelativeLayout titleLayout;
		ClipCircleImageView coverImage;
		TextView nameText;
		TextView descText;
		View todayPostsLayout;
		TextView postsText;
		
		public MineViewHolder(View convertView) {
			titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_title);
			coverImage = (ClipCircleImageView) convertView.findViewById(R.id.iv_img_cover);
			nameText = (TextView) convertView.findViewById(R.id.tv_circle_name);
			descText = (TextView) convertView.findViewById(R.id.tv_desc);
			postsText = (TextView) convertView.findViewById(R.id.tv_today_posts);
			todayPostsLayout = convertView.findViewById(R.id.ll_today_posts);
		}
		
	}
	
	/**
	 * Same lookups as MineViewHolder plus the follow button, which only the recommended layout
	 * has.
	 */
	static class RecommendViewHolder {
		
		RelativeLayout titleLayout;
		ClipCircleImageView coverImage;
		TextView nameText;
		TextView descText;
		View todayPostsLayout;
		TextView postsText;
		ImageView addButton;
		
		public RecommendViewHolder(View convertView) {
			titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_title);
			coverImage = (ClipCircleImageView) convertView.findViewById(R.id.iv_img_cover);
			nameText = (TextView) convertView.findViewById(R.id.tv_circle_name);
			descText = (TextView) convertView.findViewById(R.id.tv_desc);
			postsText = (TextView) convertView.findViewById(R.id.tv_today_posts);
			addButton = (ImageView) convertView.findViewById(R.id.iv_add_circle);
			todayPostsLayout = convertView.findViewById(R.id.ll_today_posts);
		}
		
	}

}
