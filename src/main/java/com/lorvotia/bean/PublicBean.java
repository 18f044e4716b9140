/*
 * Plain holder with a getter and setter per field; nothing is checked or converted, and any field
 * left unset reads as null.
 */
package com.lorvotia.bean;

/** One post of the old client's lists (content.php, forum.php thread lists and search). */
public class PublicBean {
    /**
     * All five are Strings, views and dateline included, so the lists show them as received with
     * no number or date formatting.
     */
    private String tid, views, subject, author, dateline;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
}
