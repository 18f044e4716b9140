package cn.albevex.cityquan.bean;

import java.io.Serializable;

/**
 * What a share target sends: title, text, link and a picture, given either as a drawable
 * resource or, with getPicResource() -1, as picUrl. getShareWay() tells the kind: 1 text,
 * 2 picture, 3 web page. Serializable, as it travels to WeiboShareActivity in an intent.
 */
public abstract class ShareContent implements Serializable {

    public static final int WAY_TEXT = 1;
    public static final int WAY_IMAGE = 2;
    public static final int WAY_WEBPAGE = 3;

    protected String title;
    protected String content;
    protected String url;
    protected String picUrl;
    protected int picResource = -1;

    public abstract int getShareWay();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getURL() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPicResource() {
        return picResource;
    }
}
