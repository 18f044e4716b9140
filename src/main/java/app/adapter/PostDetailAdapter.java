/*
 * Binds the post detail list on top of PostDetailAdapter2. createItemView inflates one of two
 * layouts by view type and fills a PostDetailViewHolder, and the bindHeader and bindFooter
 * overrides add floor labels, the author flag and the like area. The main row's like layout is
 * also kept in a field, so onEvent can add or remove an avatar when a LoveThreadClickEvent arrives
 * on the EventBus. The adapter subscribes to the bus when a data set observer registers, and
 * unsubscribes when one unregisters or releaseViews is called.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.bean.PraiseInfoBean;
import cn.albevex.cityquan.bean.event.LoveThreadClickEvent;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.PostLoveLayout;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PostDetailAdapter extends PostDetailAdapter2<PostDetailBean.PostDetailItemBean>{

	/**
	 * Like layout of the most recently inflated type-1 row; onEvent updates only this one.
	 */
	private PostLoveLayout loveLayout;
	private LayoutInflater inflater2;

	public PostDetailAdapter(Context context,List<PostDetailBean.PostDetailItemBean> list) {
		super(context,list);
		this.context = context;
		this.inflater2 = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View createItemView(int position, View convertView, ViewGroup parent) {
		// Only fresh rows get a holder. A recycled view keeps the tag from its first inflation,
		// which relies on the list handing back a view of the same type.
		if(convertView == null){
			PostDetailViewHolder holder = new PostDetailViewHolder();
			// Type 0 rows have no like layout, so their holder's loveLayout stays null and
			// bindFooter skips the like section.
			if(getItemViewType(position) == 0){
				convertView = inflater2.inflate(R.layout.layout_postdetail_item, null);
			}else{
				convertView = inflater2.inflate(R.layout.layout_postdetail_main_item, null);
				holder.loveLayout = (PostLoveLayout) convertView.findViewById(R.id.lolLike);
				loveLayout =  holder.loveLayout;
			}

			holder.report = (TextView) convertView.findViewById(R.id.report);
			holder.bottomLayout = convertView.findViewById(R.id.bottom_layout);
			holder.time = (TextView) convertView.findViewById(cn.albevex.jssdk.R.id.time);
			holder.footer = (TextView) convertView.findViewById(R.id.city);
			holder.name = (TextView) convertView.findViewById(R.id.name);

			holder.headLayout = convertView.findViewById(R.id.head_layout);
			holder.avatar = (HttpImageView) convertView.findViewById(cn.albevex.jssdk.R.id.icon);
			holder.floor = (TextView) convertView.findViewById(R.id.floor);
			holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.body);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.chat = (TextView) convertView.findViewById(R.id.chat);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	protected void bindFooter(ItemHolderBase vh,
			final PostDetailBean.PostDetailItemBean item, final int position) {
		super.bindFooter(vh, item, position);
		// Reads the holder's own like layout rather than the field, so each row binds its own.
		final PostLoveLayout loveLayout = ((PostDetailViewHolder) vh).loveLayout;
		if(loveLayout != null){
			loveLayout.setLoveClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both click handlers do nothing while the parent adapter's listener is null.
					if(listener!=null){
						listener.onRefresh();
					}
				}
			});
			loveLayout.setMoreBtnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onItemClick2(position);
					}
				}
			});
			// Avatars are bound only when the item carries praise info; otherwise the layout keeps
			// what it showed before.
			PraiseInfoBean praiseInfo = item.getPraiseInfo();
			if(praiseInfo != null){
				loveLayout.setAvatars(praiseInfo.getLikeList(), praiseInfo.isLike(), praiseInfo.getLikeCount());
			}
		}
	}

	@Override
	protected void bindHeader(ItemHolderBase vh,
			PostDetailBean.PostDetailItemBean item, int position) {
		super.bindHeader(vh, item, position);
		PostDetailViewHolder holder = (PostDetailViewHolder) vh;
		bindAuthorFlag(holder, item);
		// The PostDetailViewHolder argument selects the private overload below, which runs after
		// the parent's binding.
		bindHeader(holder, item);
	}

	/**
	 * Once the adapter is registered, EventBus delivers LoveThreadClickEvent here by the onEvent
	 * method name. The like flag chooses between adding and removing the avatar, and the event's
	 * count is passed along.
	 */
	public void onEvent(LoveThreadClickEvent avatarBean){
		if(avatarBean != null && loveLayout != null){
			if(avatarBean.isLike){
				loveLayout.addAvatar(avatarBean.avatarBean,avatarBean.likeCount);
			}else{
				loveLayout.removeAvatar(avatarBean.avatarBean,avatarBean.likeCount);
			}
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The isRegistered check keeps a second observer from registering the adapter again, which
		// EventBus refuses with an exception.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		if(observer != null)
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A single unregister call ends the subscription, even while other observers are still
		// registered.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(observer != null)
		super.unregisterDataSetObserver(observer);
	}

	/**
	 * When the screen goes away: ends the EventBus subscription and drops the kept love layout.
	 */
	public void releaseViews() {
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		loveLayout = null;
	}

	class PostDetailViewHolder extends PostDetailAdapter2<PostDetailBean.PostDetailItemBean>.PostDetailHolder{
		public PostLoveLayout loveLayout;
	}

	private void bindHeader(PostDetailViewHolder vh, PostDetailBean.PostDetailItemBean item) {
		vh.time.setText(TimeUtils.formatRelativeTime(item.getDateline()));
		vh.footer.setText(item.getFromCity());
		// Positions 1 to 3 take fixed string resources; any other position prints the number
		// followed by the floor string, so 7 gives "7" and then that string.
		switch (item.getPosition()) {
		case 1:
			vh.floor.setText(R.string.louzhu);
			break;
		case 2:
			vh.floor.setText(R.string.shafa);
			break;
		case 3:
			vh.floor.setText(R.string.bandeng);
			break;
		default:
			vh.floor.setText(String.format("%d%s", item.getPosition(),
					context.getString(R.string.floor)));
			break;
		}
	}

	private void bindAuthorFlag(PostDetailViewHolder vh, PostDetailBean.PostDetailItemBean item) {
		PostDetailBean.PostDetailItemBean.UserInfo userInfo = item.getUserinfo();
		// sourceTag must be non-null here. Resource 0 clears the flag, so a reused row does not keep
		// it.
		int resId = userInfo != null && sourceTag.equals(userInfo.getUid())? R.mipmap.ic_author_flag : 0;
		// The flag goes in the right-hand drawable slot, after the name text.
		vh.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}
}
