package cn.albevex.cityquan.view.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view of one tag in a TagListView; it carries the Tag it shows.
 */
public class TagView extends TextView {

    private Tag tag;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tag getTagData() {
        return tag;
    }

    void setTagData(Tag tag) {
        this.tag = tag;
        setText(tag == null ? null : tag.getTitle());
    }
}
