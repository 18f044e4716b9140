package cn.albevex.cityquan.bean;

/**
 * A web page to share, with a local picture resource or a picture URL.
 */
public class ShareContentWebpage extends ShareContent {

    public ShareContentWebpage(String title, String content, String url, int picResource) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.picResource = picResource;
    }

    public ShareContentWebpage(String title, String content, String url, String picUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.picUrl = picUrl;
        this.picResource = -1;
    }

    @Override
    public int getShareWay() {
        return WAY_WEBPAGE;
    }
}
