/*
 * Turns a list of Tag objects into styled TagView children of a FlowLayout and reports each tap as
 * the tapped view plus its Tag. setTags rebuilds every child from scratch. createTagView styles
 * one view and wires its click. The listener field is read only when a tap happens.
 */
package cn.albevex.cityquan.view.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.view.flow.FlowLayout;

import java.util.List;

/**
 * Tags laid out in rows (FlowLayout), one TagView each; a tap on a tag reports it to the
 * OnTagClickListener.
 */
public class TagListView extends FlowLayout {

    public interface OnTagClickListener {
        void onTagClick(TagView view, Tag tag);
    }

    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    /** Replaces the shown tags with these. */
    public void setTags(List<? extends Tag> tags) {
        // Old views are removed before the null check, so passing null leaves the row empty rather
        // than keeping the previous tags.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (Tag tag : tags) {
            addView(createTagView(tag));
        }
    }

    /**
     * Converts dp to pixels for this display. The cast drops the fraction, so 5 dp at density 1.5
     * gives 7 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private TagView createTagView(Tag tag) {
        final TagView view = new TagView(getContext());
        view.setTagData(tag);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#555555"));
        view.setPadding(dp(12), dp(5), dp(12), dp(5));
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(5), dp(5), dp(5), dp(5));
        view.setLayoutParams(lp);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set or cleared after setTags still
                // takes effect.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(view, view.getTagData());
                }
            }
        });
        return view;
    }
}
