package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.request.RequestManager;
import app.time.ReadHistory;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.TimeUtils;

import com.lorvotia.activity.R;

import java.util.List;

/**
 * Rows of the home feeds (recommended posts, followed-circles posts): title (selected once read),
 * author with avatar, circle name, time of the last reply, reply count, and the first picture or
 * else the summary. It shows the caller's list itself, so call notifyDataSetChanged after changing
 * it.
 */
public class HomeFeedAdapter extends BaseAdapter {

	/** Told when a post leaves the feed, so the caller can drop it from its own lists too. */
	public interface OnPostRemoveListener {
		void onPostRemove(HomePageBean bean);
	}

	private final Context context;
	private final List<HomePageBean> posts;
	private final OnPostRemoveListener removeListener;

	public HomeFeedAdapter(Context context, List<HomePageBean> posts, OnPostRemoveListener listener) {
		this.context = context;
		this.posts = posts;
		this.removeListener = listener;
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_feed, parent, false);
		}
		HomePageBean post = posts.get(position);
		TextView title = ViewHolder.findView(convertView, R.id.tv_title);
		TextView summary = ViewHolder.findView(convertView, R.id.tv_content);
		HttpImageView image = ViewHolder.findView(convertView, R.id.img_con);
		HttpImageView avatar = ViewHolder.findView(convertView, R.id.name_icon);
		TextView author = ViewHolder.findView(convertView, R.id.name_text);
		TextView circle = ViewHolder.findView(convertView, R.id.tv_circle_name);
		TextView time = ViewHolder.findView(convertView, R.id.tv_time);
		TextView replies = ViewHolder.findView(convertView, R.id.tv_reply);

		title.setText(post.getSubject());
		title.setSelected(ReadHistory.getInstance().isTidRead(post.getTid()));
		author.setText(post.getAuthor());
		avatar.setImageUrl(post.getAuthorid_pic(), RequestManager.getInstance(context).getImageLoader());
		circle.setText(post.getCity_name());
		time.setText(TimeUtils.formatRelativeTime(post.getLastpost()));
		replies.setText(post.getReplies());
		// Each branch sets both views, because rows are reused.
		if (post.getAttachedimages() != null && !post.getAttachedimages().isEmpty()) {
			image.setVisibility(View.VISIBLE);
			image.setImageUrl(post.getAttachedimages().get(0), RequestManager.getInstance(context).getImageLoader());
			summary.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.GONE);
			summary.setVisibility(TextUtils.isEmpty(post.getSummary()) ? View.GONE : View.VISIBLE);
			summary.setText(post.getSummary());
		}
		return convertView;
	}
}
