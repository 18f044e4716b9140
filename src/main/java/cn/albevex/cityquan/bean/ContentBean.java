package cn.albevex.cityquan.bean;

/**
 * The post itself in a yeah post's detail (YeahDetailBean.content): author, text, time, topic, praise state
 * and count, reply count, and is_collect ("1" when the user keeps it as a favourite; YeahDetailBean reads and
 * writes it).
 */
public class ContentBean {
    private String tid;
    private String uid;
    private String username;
    private String user_avatar;
    private String message;
    private String send_time;
    private String category_name;
    private String is_praise;
    private String praise;
    private String reply;
    String is_collect;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getMessage() {
        return message;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
