/*
 * Lists the comments on a sale post, where each comment bean is split into several parts and each
 * part is one row. SplitMessageAdapter sets offset, the part index inside the current comment, and
 * then calls bindHolder. bindHolder finds the comment through getGroupIndex and runs bindHeader,
 * bindBody and bindReplyButton. The header is shown only on a comment's first part, the reply bar
 * only on its last, and the body always shows the part at offset. The row layout and views are the
 * ones PostDetailAdapter2 uses, held here in CommentHolder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.bean.SaleCommentListBean;
import cn.albevex.cityquan.bean.SplitMessageBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.tasks.MessageContentBuilder;

import com.android.volley.toolbox.ImageLoader;
import com.lorvotia.activity.R;

import java.util.List;

public class PostCommentAdapter<T extends SplitMessageBean> extends PostDetailAdapter2 {

    /**
     * The parent class keeps its own loader and inflater private, so this class keeps separate
     * copies.
     */
    private ImageLoader imageLoader2;
    private LayoutInflater inflater3;

    class CommentHolder extends ItemHolder implements ItemHolderBase {
        public HttpImageView avatar;
        public TextView name;
        public TextView floor;
        public TextView time;
        public TextView report;
        public TextView reply;
        public TextView chat;

    }

    public  PostCommentAdapter(Context context, List items) {
        super(context, items);
        this.context=context;
        imageLoader2=RequestManager.getInstance(context).getImageLoader();
        inflater3 = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public void bindHolder(final ItemHolderBase holder, final int position) {
        // Items here are SaleCommentBean, so the cast fails if the list holds other bean types;
        // getGroupIndex maps a row to its comment, for example with parts 2 and 3, row 3 maps to
        // comment 1.
        SaleCommentListBean.SaleCommentBean item = (SaleCommentListBean.SaleCommentBean) items.get(getGroupIndex(position));

        // These calls resolve to this class's SaleCommentBean overloads rather than the parent's
        // PostDetailItemBean versions, because item is declared as a SaleCommentBean.
        bindHeader(holder, item, position);
        bindBody(holder, item, position);
        bindReplyButton(holder, item, position);

    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // A holder is built only for a new view; a recycled convertView keeps the CommentHolder
        // stored in its tag earlier, and getView reads that tag before binding.
        if (convertView == null) {
            CommentHolder holder = new CommentHolder();
            convertView = inflater3.inflate(R.layout.layout_postdetail_item, null);

            holder.report = (TextView) convertView.findViewById(R.id.report);
            holder.bottomLayout = (View) convertView.findViewById(R.id.bottom_layout);
            holder.time = (TextView) convertView.findViewById(cn.albevex.jssdk.R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            holder.headLayout = (View) convertView.findViewById(R.id.head_layout);
            holder.avatar = (HttpImageView) convertView.findViewById(cn.albevex.jssdk.R.id.icon);
            holder.floor = (TextView) convertView.findViewById(R.id.floor);
            holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.body);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.chat = (TextView) convertView.findViewById(R.id.chat);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Only the reply action is offered on comments: report and chat are hidden on every row that
     * shows the bar.
     */
    protected void bindReplyButton(ItemHolderBase holder22, final SaleCommentListBean.SaleCommentBean item, final int position) {
        CommentHolder holder = (CommentHolder) holder22;
        // Only the last part of a comment shows the reply bar; with 3 parts, offsets 0 and 1 hide
        // it and offset 2 shows it.
        if (offset != item.splitMessages.size() - 1) {
            holder.bottomLayout.setVisibility(View.GONE);
            return;
        }
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.report.setVisibility(View.GONE);
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(position);
                }
            }
        });
        holder.chat.setVisibility(View.GONE);
    }

    protected void bindBody(ItemHolderBase holder22, SaleCommentListBean.SaleCommentBean item, final int position) {
        CommentHolder holder = (CommentHolder) holder22;
        // body
        holder.bodyLayout.removeAllViews();
        MessageContentBuilder contentBuilder = new MessageContentBuilder(context, false);
        contentBuilder.setColumnCount(item.getPosition());
        // Only the part at offset is rendered, together with the comment's split images; an image
        // tap reports the row position to the listener.
        contentBuilder.addContentWithClick(item.splitMessages.get(offset), holder.bodyLayout, item.splitImages, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(position);
            }
        });

    }


    protected void bindHeader(ItemHolderBase holder22, final SaleCommentListBean.SaleCommentBean item, final int position) {
        CommentHolder holder =(CommentHolder)holder22;
        // header
        if (offset != 0) {
            holder.headLayout.setVisibility(View.GONE);
            return;
        }
        holder.headLayout.setVisibility(View.VISIBLE);

        if (item != null) {
            holder.avatar.setImageUrl(item.getAuthor_avatar(), imageLoader2);
            holder.name.setText(item.getAuthor());
            // The floor number is shown with a fixed suffix, so a floor value of 3 gives "3楼".
            holder.floor.setText(item.getFloor() + "楼");
        }
        // The avatar listener is set even when item is null, and a tap reports the row position
        // rather than the comment index.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });

    }

}
