package com.lorvotia.bean;

/**
 * An account signed in on this device (the old client's local user table): forum name, uid and hash, status "1" for the
 * one in use, and the Weibo / QQ tokens bound to it.
 */
public class UserBean {
    private String username, uid, hashvalue, status, sinatoken, qqtoken, qqopenid;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHashvalue() {
        return hashvalue;
    }

    public void setHashvalue(String hashvalue) {
        this.hashvalue = hashvalue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSinatoken() {
        return sinatoken;
    }

    public void setSinatoken(String sinatoken) {
        this.sinatoken = sinatoken;
    }

    public String getQqtoken() {
        return qqtoken;
    }

    public void setQqtoken(String qqtoken) {
        this.qqtoken = qqtoken;
    }

    public String getQqopenid() {
        return qqopenid;
    }

    public void setQqopenid(String qqopenid) {
        this.qqopenid = qqopenid;
    }
}
