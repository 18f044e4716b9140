/*
 * Topic description header that shows the text cut to two lines with an ellipsis, plus a toggle
 * reading "更多" or "收起" that switches to the full text. The same text goes into three TextViews: a
 * hidden one used only to measure the line count and layout, the short one, and the full one.
 * setTopicDescText posts the measuring to run after layout. It then either hides the toggle for
 * text of two lines or fewer, or calls ellipsizeDesc to trim the short text so that the ellipsis
 * and the toggle fit. A click on the toggle or on either text flips the expanded flag, and that
 * flag is kept when the text changes.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvotia.activity.R;

public class YeahTopicHeadView extends FrameLayout implements View.OnClickListener {

    private View rootGroup;
    private TextView invisibleText;
    private TextView descText;
    private TextView descShortText;
    private TextView expandButton;
    private Paint paint;
    private Rect textBounds;
    private String topicDesc;

    private boolean expanded = false;

    public YeahTopicHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public YeahTopicHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public YeahTopicHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void ellipsizeDesc() {
        paint.setTextSize(invisibleText.getTextSize());

        // The room left for text on a line is the hidden view's width minus the toggle's width.
        int width = invisibleText.getWidth() - expandButton.getWidth();

        int lines = invisibleText.getLineCount();

        Layout textLayout = invisibleText.getLayout();
        int startOffset = textLayout.getLineStart(lines - 1);
        int endOffset = textLayout.getLineEnd(lines - 1);

        String lastLineText = invisibleText.getText().subSequence(startOffset, endOffset).toString();

        paint.getTextBounds(lastLineText, 0, lastLineText.length(), textBounds);

        // If the last line of the full text would run under the toggle, a newline is added to the
        // full text so that it ends with an empty line.
        if (textBounds.width() > width) {
            descText.setText(String.format("%s\n", descText.getText()));
        }

        startOffset = textLayout.getLineStart(1);
        endOffset = descShortText.getLayout().getLineEnd(1);

        // reserved 3 more characters for ellipsize
        String lastCharsText = descShortText.getText().subSequence(startOffset, endOffset).toString();
        // The ellipsis is placed in front of the second line's text, so every width measured below
        // already includes it.
        lastCharsText = "..." + lastCharsText;

        int length = lastCharsText.length();
        int i = endOffset;

        // This measures the first length characters and, while they are too wide, drops one from
        // both the measured prefix and the cut point i. Example: 3 dots plus 20 characters that
        // overflow by two characters end with length 21 and i at endOffset minus 2.
        while (true) {
            paint.getTextBounds(lastCharsText, 0, length, textBounds);

            if (textBounds.width() > width) {
                // reduce one character
                i--;
                length--;
                continue;
            }

            break;
        }

        // The short text becomes everything before i followed by three dots.
        descShortText.setText(String.format("%s...", descShortText.getText().subSequence(0, i)));

        // The visibility is reapplied for the current state, so an expanded header stays expanded
        // after the text is re-measured.
        setExpand(expanded);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_yeah_topic_head, this);;

        rootGroup = findViewById(R.id.root_group);
        invisibleText = (TextView) findViewById(R.id.invisible_text);
        descText = (TextView) findViewById(R.id.topic_desc_text);
        descShortText = (TextView) findViewById(R.id.topic_desc_text_s);
        expandButton = (TextView) findViewById(R.id.expand_button);

        paint = new Paint();
        textBounds = new Rect();

        expandButton.setOnClickListener(this);
        descText.setOnClickListener(this);
        descShortText.setOnClickListener(this);
    }

    private void setExpand(boolean expand) {
        expanded = expand;
        expandButton.setText(expand ? "收起" : "更多");
        descShortText.setVisibility(expand ? GONE : VISIBLE);
        descText.setVisibility(expand ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // A hidden toggle means the text fits in two lines, so clicks change nothing.
        if (expandButton.getVisibility() == GONE) {
            // 不折叠，点击无效
            return ;
        }

        setExpand(!expanded);
    }

    public void setTopicDescText(String text) {
        // Setting the same non-null text again returns early and skips the re-measuring; null
        // always goes through.
        if (text != null && text.equals(topicDesc)) {
            return ;
        }

        topicDesc = text;

        descShortText.setText(text);
        descText.setText(text);
        invisibleText.setText(text);

        // Null or empty text hides the whole header.
        if (TextUtils.isEmpty(text)) {
            rootGroup.setVisibility(View.GONE);
        } else {
            descShortText.setVisibility(View.VISIBLE);
            expandButton.setVisibility(View.VISIBLE);
            rootGroup.setVisibility(View.VISIBLE);

            // This is posted so that the line count and layout of the hidden view exist before
            // they are read.
            invisibleText.post(new Runnable() {
                @Override
                public void run() {
                    if (invisibleText.getLineCount() <= 2) {
                        descText.setVisibility(GONE);
                        descShortText.setVisibility(VISIBLE);
                        expandButton.setVisibility(GONE);
                    } else {
                        ellipsizeDesc();
                    }

                    // A one-line short text is centered horizontally; longer text is left-aligned.
                    if (YeahTopicHeadView.this.descShortText.getLineCount() == 1) {
                        YeahTopicHeadView.this.descShortText.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        YeahTopicHeadView.this.descShortText.setGravity(Gravity.LEFT);
                    }
                }
            });
        }
    }

}
