package cn.albevex.cityquan.view.tag;

import java.io.Serializable;

/**
 * One tag of a TagListView: an id and the text shown.
 */
public class Tag implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
