package cn.albevex.sdk.ad.core.widget.web;

public interface WebTitleListener {

    /**
     * The title of the page now shown.
     */
    void onTitleChanged(String title);
}
