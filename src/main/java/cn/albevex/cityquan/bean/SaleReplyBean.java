/*
 * Pairs one SaleCommentListBean.SaleCommentBean comment with a total reply count kept as a string,
 * on top of the BaseBean fields. Both are plain fields with no checks.
 */
package cn.albevex.cityquan.bean;

/**
 * 回复
 */
public class SaleReplyBean extends BaseBean {

    private SaleCommentListBean.SaleCommentBean comment;
    private String reply_total;

    public SaleCommentListBean.SaleCommentBean getComment() {
        return comment;
    }

    public String getReply_total() {
        return reply_total;
    }

    public void setComment(SaleCommentListBean.SaleCommentBean comment) {
        this.comment = comment;
    }

    public void setReply_total(String reply_total) {
        this.reply_total = reply_total;
    }
}
