/*
 * Feeds an expandable list in which each group is a dated block of messages and each child is one
 * message. Group headers show the block's date text. Child rows pick one of two side layouts by
 * comparing the message's author id with the session uid, then fill that side's avatar and message
 * content. Both kinds of view tag themselves with their group and child positions, with child -1
 * marking a header, so code holding a view can tell which entry it shows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.MessageDetailBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.tasks.MessageContentBuilder;
import cn.albevex.cityquan.util.TimeUtils;

import app.request.RequestManager;
import app.user.UserSession;

import com.lorvotia.activity.R;

import java.util.List;

public class MessageDetailAdapter extends BaseExpandableListAdapter{

	private List<MessageDetailBean.MessageBlock> blocks;
	private Context context;

    public MessageDetailAdapter(Context context,List<MessageDetailBean.MessageBlock> blocks){
        this.blocks = blocks;
        this.context = context;

    }
    /**
     * Counts rows as if every group were expanded: each block adds its messages plus one header,
     * so blocks of 2 and 3 messages give 7.
     */
    public int getTotalCount(){
        int num = 0;
        for(MessageDetailBean.MessageBlock block :blocks){
            num += block.getInfo().size() + 1;
        }
        return num;
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return blocks.get(groupPosition).getInfo().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions and repeat across groups; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_detail_item,null);
		}
			// ViewHolder caches these lookups in the view's plain tag; the keyed setTag calls at
			// the end use separate slots and leave that cache intact.
			final HttpImageView iv_user = ViewHolder.findView(convertView, R.id.iv_user);
			final HttpImageView other_iv_user = ViewHolder.findView(convertView, R.id.other_iv_user);
			TextView tv_time = ViewHolder.findView(convertView, R.id.tv_time);
            LinearLayout body = ViewHolder.findView(convertView,R.id.body);
            LinearLayout other_body = ViewHolder.findView(convertView,R.id.other_body);
            RelativeLayout rv_other = ViewHolder.findView(convertView,R.id.rv_other);
            RelativeLayout rv_my = ViewHolder.findView(convertView,R.id.rv_my);
            body.setOnLongClickListener(new NoOpLongClickListener());
            other_body.setOnLongClickListener(new NoOpLongClickListener());
            MessageContentBuilder contentBuilder = new MessageContentBuilder(context,true);
            List<MessageDetailBean.MessageDetailBeanItem> infos = blocks.get(groupPosition).getInfo();
            final MessageDetailBean.MessageDetailBeanItem item = infos.get(childPosition);
            // When the session uid differs from the message's author id, the rv_my layout is
            // filled with avatar, relative time and content, and its avatar opens that author's
            // profile; otherwise rv_other is filled with avatar and content only.
            if(!UserSession.getInstance(context).getUid().equals(item.getAuthorid())){
                rv_my.setVisibility(View.VISIBLE);
                rv_other.setVisibility(View.GONE);
                // Clearing is required because a recycled row still holds the previous message's
                // content views, which would otherwise stack with the new ones.
                body.removeAllViews();

                loadAvatar(iv_user,item.getIcon());
                tv_time.setText(TimeUtils.formatRelativeTime(infos.get(childPosition).getDateline()));
                body.removeAllViews();
                contentBuilder.addContent(item.getMessage(), body ,groupPosition, childPosition);
                iv_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserActivity.start(context, item.getAuthorid());
                    }
                });


            }else{
                rv_my.setVisibility(View.GONE);
                rv_other.setVisibility(View.VISIBLE);
                loadAvatar(other_iv_user,infos.get(childPosition).getIcon());
                // As on the other side, this drops content left from the row's last use before
                // this message is added.
                other_body.removeAllViews();
                contentBuilder.addContent(item.getMessage(), other_body ,groupPosition, childPosition);

            }
            other_iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
		// The positions are written on every bind, so a recycled row always reports the entry it
		// currently shows.
		convertView.setTag(R.id.group_pos, groupPosition);
		convertView.setTag(R.id.child_pos, childPosition);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return blocks.get(groupPosition).getInfo().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return blocks.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return blocks.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		if (convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.dateitem,parent,false);
			
		}
		
		convertView.setEnabled(false);
		TextView tv_date;
		// A position past the end of blocks returns the view without binding it, so a recycled
		// header keeps its old date and tags.
		if (blocks.size()<=groupPosition){
			return convertView;
		}else {
			tv_date  = (TextView) convertView.findViewById(R.id.date_time);
			tv_date.setText(blocks.get(groupPosition).getDateline_dp());
			tv_date.setTag(R.id.group_pos, groupPosition);
			tv_date.setTag(R.id.child_pos, -1);
			convertView.setTag(R.id.group_pos, groupPosition);
			convertView.setTag(R.id.child_pos, -1);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * Loads the avatar through the image loader shared by RequestManager.
	 */
	private void loadAvatar(HttpImageView iv_user,String url){
		System.out.print(url);
		iv_user.setImageUrl(url, RequestManager.getInstance(context).getImageLoader());
	}
    /**
     * Returning false reports the long press as unhandled while still giving both bodies a
     * long-click listener.
     */
    private class NoOpLongClickListener implements View.OnLongClickListener{

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
