package com.lorvotia.bean;

/** One event post (forum.php GetActivityPost): its thread, and when the event starts and ends. */
public class EventBean {
    private String tid, subject, views, author, starttimefrom, expiration;

    public String getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
    }

    public String getViews() {
        return views;
    }

    public String getAuthor() {
        return author;
    }

    public String getStarttimefrom() {
        return starttimefrom;
    }

    public String getExpiration() {
        return expiration;
    }
}
