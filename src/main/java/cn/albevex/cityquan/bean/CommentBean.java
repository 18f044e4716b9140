package cn.albevex.cityquan.bean;

/**
 * A comment on a yeah post (YeahDetailBean.comment, ReplyCommentBean.comment): its pid, author, text, the
 * author it replies to and its time. Two comments are the same comment when their pids are equal, so a page
 * loaded again adds no comment twice.
 */
public class CommentBean {
    private String pid;
    private String author;
    private String author_uid;
    private String author_avatar;
    private String message;
    private String reply_author;
    private String reply_time;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor_uid() {
        return author_uid;
    }

    public void setAuthor_uid(String author_uid) {
        this.author_uid = author_uid;
    }

    public String getAuthor_avatar() {
        return author_avatar;
    }

    public void setAuthor_avatar(String author_avatar) {
        this.author_avatar = author_avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply_author() {
        return reply_author;
    }

    public void setReply_author(String reply_author) {
        this.reply_author = reply_author;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CommentBean)) return false;
        CommentBean that = (CommentBean) o;
        return pid != null && pid.equals(that.pid);
    }

    @Override
    public int hashCode() {
        return pid == null ? 0 : pid.hashCode();
    }
}
