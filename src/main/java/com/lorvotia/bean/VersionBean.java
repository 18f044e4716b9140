package com.lorvotia.bean;

/** The published release (updateversion.php): its version number, what it brings and the APK's address. */
public class VersionBean {
    private String version, title, url;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
