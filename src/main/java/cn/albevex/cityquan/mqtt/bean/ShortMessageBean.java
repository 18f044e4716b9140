/*
 * Serializable MQTT short message with plain accessors. equals and hashCode both cover author,
 * authorid, msg and dateline but leave out newpl, so two messages that differ only in newpl
 * compare equal and hash the same.
 */
package cn.albevex.cityquan.mqtt.bean;

import java.io.Serializable;

/**
 * 短消息(MQTT)
 */
public class ShortMessageBean implements Serializable{

    private String dateline;    // 时间戳
    private String author;
    private String msg;
    private String authorid;
    private int newpl;

    public String getAuthor() {
        return author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getMsg() {
        return msg;
    }

    public int getNewpl() {
        return newpl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNewpl(int newpl) {
        this.newpl = newpl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass is never equal to a plain
        // ShortMessageBean.
        if (o == null || getClass() != o.getClass()) return false;

        ShortMessageBean that = (ShortMessageBean) o;

        // Each field pair is equal when both are null or both are non-null and equal by
        // String.equals.
        if (author != null ? !author.equals(that.author) : that.author != null) return false;
        if (authorid != null ? !authorid.equals(that.authorid) : that.authorid != null) return false;
        if (msg != null ? !msg.equals(that.msg) : that.msg != null) return false;
        return !(dateline != null ? !dateline.equals(that.dateline) : that.dateline != null);

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, in order, with the 31 multiplier and 0 for
        // null; with all four null the result is 0. Any field added to equals must be added here
        // too.
        int result = author != null ? author.hashCode() : 0;
        result = 31 * result + (authorid != null ? authorid.hashCode() : 0);
        result = 31 * result + (msg != null ? msg.hashCode() : 0);
        result = 31 * result + (dateline != null ? dateline.hashCode() : 0);
        return result;
    }
}
