package com.rockerhieu.emojicon.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

/**
 * The emoji panel that the input screens show in place of the soft keyboard. It builds its own
 * content: pages of 7 x 3 cells, where the last cell of every page is backspace, over a row of dots
 * marking the current page. A layout only places it (no children). Taps go to the listener, which
 * normally calls input() or backspace() on the current EditText.
 */
public class FaceRelativeLayout extends RelativeLayout {

    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /** Emoji cells on a page; the cell after them is backspace. */
    private static final int EMOJI_PER_PAGE = COLUMNS * ROWS - 1;
    private static final int CELL_HEIGHT_DP = 44;
    private static final int DOT_SIZE_DP = 6;
    private static final String BACKSPACE = "\u232B";

    public interface EmojiconClickListener {
        void onEmojiconClicked(Emojicon emojicon);

        void onBackspaceClicked(View view);
    }

    private EmojiconClickListener mOnEmojiconClickedListener;
    private final Emojicon[] emojicons = People.DATA;
    private ViewPager pager;
    private LinearLayout dots;

    public FaceRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setmOnEmojiconClickedListener(EmojiconClickListener listener) {
        mOnEmojiconClickedListener = listener;
    }

    /** Puts the emoji in place of the selection, or at the cursor when nothing is selected. */
    public void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        Editable text = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes as the keyboard's delete key does, so a whole emoji goes at once. */
    public void backspace(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    private void init(Context context) {
        int pageCount = (emojicons.length + EMOJI_PER_PAGE - 1) / EMOJI_PER_PAGE;

        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(CELL_HEIGHT_DP) * ROWS);
        pagerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(pager, pagerParams);

        dots = new LinearLayout(context);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        int dotMargin = dp(DOT_SIZE_DP) / 2;
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(DOT_SIZE_DP), dp(DOT_SIZE_DP));
            dotParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            dots.addView(dot, dotParams);
        }
        RelativeLayout.LayoutParams dotsParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(RelativeLayout.BELOW, pager.getId());
        addView(dots, dotsParams);

        pager.setAdapter(new PagesAdapter(pageCount));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markPage(position);
            }
        });
        markPage(0);
    }

    private void markPage(int page) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == page ? Color.DKGRAY : Color.LTGRAY);
            dots.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private void onCellClicked(int page, int cell, View view) {
        if (mOnEmojiconClickedListener == null) {
            return;
        }
        if (cell == EMOJI_PER_PAGE) {
            mOnEmojiconClickedListener.onBackspaceClicked(view);
            return;
        }
        int index = page * EMOJI_PER_PAGE + cell;
        if (index < emojicons.length) {
            mOnEmojiconClickedListener.onEmojiconClicked(emojicons[index]);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        private final int pageCount;

        PagesAdapter(int pageCount) {
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            GridView grid = new GridView(container.getContext());
            grid.setNumColumns(COLUMNS);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setVerticalScrollBarEnabled(false);
            grid.setAdapter(new CellsAdapter(page));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onCellClicked(page, position, view);
                }
            });
            container.addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The cells of one page: its emoji, blanks to fill a short last page, then backspace. */
    private class CellsAdapter extends BaseAdapter {
        private final int page;

        CellsAdapter(int page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            return EMOJI_PER_PAGE + 1;
        }

        @Override
        public Object getItem(int position) {
            int index = page * EMOJI_PER_PAGE + position;
            return position < EMOJI_PER_PAGE && index < emojicons.length ? emojicons[index] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return position == EMOJI_PER_PAGE || getItem(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        dp(CELL_HEIGHT_DP)));
            }
            if (position == EMOJI_PER_PAGE) {
                cell.setText(BACKSPACE);
            } else {
                Emojicon emojicon = (Emojicon) getItem(position);
                cell.setText(emojicon == null ? "" : emojicon.getEmoji());
            }
            return cell;
        }
    }
}
