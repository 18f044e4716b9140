package cn.albevex.cityquan.bean;

/**
 * The answer to a comment sent on a yeah post (show/send/post): the new comment.
 */
public class ReplyCommentBean extends BaseBean {
    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }
}
