/*
 * Shows one comment under a post: the author's avatar and name, the relative reply time, the
 * message with an optional greyed reply-author prefix, and a reply icon. Tapping the avatar opens
 * the author's page. Long presses go to the ReplyListener set through setReplyListener, and so do
 * taps on the row or icon for other users' comments. The listener is read when the event fires, so
 * it can be set before or after bindData, and its actions are skipped while it is null.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.CommentBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.TimeUtils;

import com.lorvotia.activity.R;

import app.adapter.YeahCommentAdapter;
import app.request.RequestManager;
import app.user.UserSession;

public class YeahCommentView extends AdapterItemView {

    View rootView;
    HttpImageView avatarImage;
    TextView nameText;
    TextView timeText;
    TextView contentText;
    TextView commentIcon;

    /**
     * Callback for reply and long-press actions; it may be null.
     */
    YeahCommentAdapter.ReplyListener replyListener;

    public YeahCommentView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        super.bindData(data);
        final CommentBean bean = (CommentBean) data;
        avatarImage.setImageUrl(bean.getAuthor_avatar(), RequestManager.getInstance(context).getImageLoader());
        nameText.setText(bean.getAuthor());
        if (!StringUtils.isBlankOrNull(bean.getReply_author())) {
            String replyAuthorText = bean.getReply_author();
            // Example: reply author "xy" and message "hello" give "xy: hello", with grey5 over
            // characters 0 to 4 and grey1 over 4 to 9.
            String textBeforeReply = ""+replyAuthorText+": ";
            String textAfterReply = bean.getMessage();
            SpannableStringBuilder span = new SpannableStringBuilder(textBeforeReply+textAfterReply);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.grey5));
            span.setSpan(colorSpan, 0, textBeforeReply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.grey1));
            span.setSpan(colorSpan, textBeforeReply.length(), textBeforeReply.length() + textAfterReply.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentText.setText(span);
        } else {
            contentText.setText(bean.getMessage());
        }
        timeText.setText(TimeUtils.formatRelativeTime(bean.getReply_time()));
        // The avatar listener is replaced on every bind, so it targets the current bean's author.
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(context, "youye_item_uicon");
                UserActivity.start(context, bean.getAuthor_uid());
            }
        });

        // Returning true consumes the long press only when a listener handled it; with no listener
        // the event falls through.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (replyListener != null) {
                    replyListener.onReplyLongClick(bean, v);
                    return true;
                }
                return false;
            }
        });

        // no reply action on the current user's own comments
        if (UserSession.getInstance(context).getUid().equals(bean.getAuthor_uid())) {
            commentIcon.setVisibility(View.INVISIBLE);
            // a recycled row drops the reply action of the comment it showed before
            setOnClickListener(null);
            commentIcon.setOnClickListener(null);
        } else {
            // One listener serves both the row and the icon.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyListener != null) {
                        // The height is read at click time, so it reflects the row as laid out
                        // then.
                        replyListener.onReply(bean, rootView.getHeight());
                    }
                }
            };
            setOnClickListener(listener);
            commentIcon.setOnClickListener(listener);
            commentIcon.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Stores the callback used by the click and long-press handlers; it can be replaced or cleared
     * at any time.
     */
    public void setReplyListener(YeahCommentAdapter.ReplyListener listener) {
        replyListener = listener;
    }
}
