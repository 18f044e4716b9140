/*
 * Shows a love count and a grid of user avatars whose first row is always shown and whose further
 * rows sit in a group that can be expanded or collapsed. setAvatarList rebuilds every row from the
 * list, and refreshAvatars and removeAvatarAt patch the rows in place, each shifting avatars
 * across rows by one slot. Every avatar view is built by addAvatarView, which places it into the
 * row at avatar index divided by avatarsPerRow and creates that row when it is missing. A long
 * click on the expand view toggles the extra rows, while a short click on it or on the count text
 * goes to the listener set through setWantMoreListener.
 */
package cn.albevex.cityquan.view;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.AvatarBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ScreenUtil;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class LoveLayout extends LinearLayout
{
    /**
     * Row 0 of the grid; it is reused rather than recreated and is never placed in expandGroup.
     */
    private LinearLayout loveRow;
    private View expandView;
    private LinearLayout expandGroup;
    private TextView loveCountText;
    /**
     * Entry n holds avatars n*avatarsPerRow up to (n+1)*avatarsPerRow-1, and entry 0 is always
     * loveRow after setAvatarList.
     */
    private ArrayList<LinearLayout> rowLayouts;
    private int avatarsPerRow;
    private ArrayList<AvatarBean> avatarList;
    private Context context;

    /**
     * Survives a call to setAvatarList unless the new list fits in one row, in which case it is
     * reset to false.
     */
    private boolean expanded = false;

    public LoveLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoveLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public LoveLayout(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Inflates one avatar for avatarList[index], inserts it into its row and wires the click that
     * opens that user's page; reorder shifts the slot by one so the view goes after a child that
     * is about to be removed.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private HttpImageView addAvatarView(int index, boolean optimizationAdd, boolean reorder)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View avatarLayout = inflater.inflate(R.layout.view_yeah_detail_love, null);
        // At most one row is added per call, so the target row may lie at most one past the last
        // existing row.
        if (rowLayouts.size() <= (index / avatarsPerRow))
        {
            addRow(optimizationAdd);
        }
        // With 5 per row, index 7 goes to row 1 at slot 2, or at slot 3 when reorder is true.
        rowLayouts.get(index / avatarsPerRow).addView(avatarLayout, index % avatarsPerRow + (reorder ? 1 : 0));
        HttpImageView avatarImage = (HttpImageView) avatarLayout.findViewById(R.id.iv_love_tou);
        AvatarBean avatar = avatarList.get(index);
        avatarLayout.setTag(avatar.getUid());
        avatarImage.setImageUrl(avatar.getUser_avatar(), RequestManager.getInstance(context).getImageLoader());
        avatarImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventTracker.logEvent(context, "youye_item_uicon");
                UserActivity.start(LoveLayout.this.context, avatar.getUid());
            }
        });
        return avatarImage;
    }

    private void addRow(boolean isAniAdd)
    {
        // Row height matches the 40 dp per-avatar width used to compute avatarsPerRow.
        int rowHeight = AndroidUtils.dpToPx(context, 40.0F);
        LinearLayout newRow = new LinearLayout(context);
        LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        newRow.setLayoutParams(rowLp);
        // Rows created during a bulk rebuild get no transition here, because setAvatarList adds
        // transitions to all rows once it has filled them.
        if (!isAniAdd)
        {
            newRow.setLayoutTransition(new LayoutTransition());
        }
        expandGroup.addView(newRow);
        rowLayouts.add(newRow);
    }

    private void initView(Context context)
    {
        this.context = context;
        int itemWidth = ScreenUtil.getDimensionPixelSize(context, R.dimen.w_cut40);
        int padding = AndroidUtils.dpToPx(this.context, 40.0F);
        // Integer division, so a width of 1000 px with 40 dp at 120 px gives 8 avatars per row.
        avatarsPerRow = itemWidth / padding;
        inflate(context, R.layout.view_love_layout, this);
        loveRow = (LinearLayout) findViewById(R.id.ll_love_row);
        expandView = findViewById(R.id.iv_expand);
        expandGroup = (LinearLayout) findViewById(R.id.ll_expand_group);
        loveCountText = (TextView) findViewById(R.id.love_count_text);
        rowLayouts = new ArrayList<LinearLayout>();
        expandView.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                toggleExpand();
                return true;
            }
        });
    }

    private void toggleExpand()
    {
        // Toggling has no effect while every avatar fits in loveRow, because there are no extra
        // rows to show.
        if (avatarList == null || avatarList.size() <= avatarsPerRow)
        {
            return;
        }
        expanded = !expanded;
        expandView.setSelected(expanded);
        expandGroup.setVisibility(expanded ? VISIBLE : GONE);
    }

    /**
     * Updates the rows after one avatar has been inserted at the front of avatarList: working from
     * the last row up, it puts avatar i*avatarsPerRow at the start of row i and drops the child
     * pushed past the row's capacity. A list of size 1 is rebuilt in full, which also makes the
     * view visible again.
     */
    public void refreshAvatars()
    {
        if (avatarList.size() == 1)
        {
            setAvatarList(avatarList);
        }
        else
        {
            expandView.setVisibility(avatarList.size() > avatarsPerRow ? VISIBLE : GONE);
            // Index of the last row, so 11 avatars at 5 per row give 2.
            int startIndex = (avatarList.size() - 1) / avatarsPerRow;
            for (int i = startIndex; i >= 0; i--)
            {
                addAvatarView(i * avatarsPerRow, false, false);
                if (i < rowLayouts.size())
                {
                    LinearLayout layout = rowLayouts.get(i);
                    // A row that was not full before the insert keeps its extra child, so nothing
                    // is removed from it.
                    if (layout.getChildCount() > avatarsPerRow)
                    {
                        layout.removeViewAt(avatarsPerRow);
                    }
                }
            }
        }
    }

    public ArrayList<AvatarBean> getAvatarList()
    {
        return avatarList;
    }

    // Removes the avatar view at index and moves the following avatars back by one slot
    public void removeAvatarAt(int index)
    {
        // An empty list or a negative index falls back to a full rebuild, which hides the view
        // when the list is empty.
        if (avatarList.size() == 0 || index < 0)
        {
            setAvatarList(avatarList);
            return;
        }
        expandView.setVisibility(avatarList.size() > avatarsPerRow ? VISIBLE : GONE);
        // avatarList must already lack the removed item. With 5 per row, 12 shrunk to 11 and index
        // 2 removed, row 0 appends list item 4 and drops its slot 2, row 1 appends item 9 and
        // drops slot 0, and row 2 only drops slot 0, leaving one avatar.
        int startRowIndex = index / avatarsPerRow;
        int rowCount = (avatarList.size() - 1) / avatarsPerRow + 1;
        for (int i = startRowIndex; i < rowCount; i++)
        {
            int avatarIndex = avatarsPerRow * (i + 1) - 1;
            if (avatarIndex < avatarList.size())
            {
                addAvatarView(avatarIndex, false, true);
            }
            LinearLayout foldLayout = rowLayouts.get(i);
            int removeIndex = i == startRowIndex ? index % avatarsPerRow : 0;
            if (foldLayout.getChildCount() >= removeIndex)
            {
                foldLayout.removeViewAt(removeIndex);
            }
        }
        // When the new size is an exact multiple, the row after the last full row is now empty, so
        // it is detached from expandGroup and dropped from rowLayouts.
        if (avatarList.size() % avatarsPerRow == 0)
        {
            int foldIndex = avatarList.size() / avatarsPerRow;
            if (rowLayouts.size() > foldIndex)
            {
                LinearLayout rowLayout = rowLayouts.get(foldIndex);
                expandGroup.removeView(rowLayout);
                rowLayouts.remove(foldIndex);
            }
        }
    }

    /**
     * Stores the given list itself, not a copy, so later calls to refreshAvatars and
     * removeAvatarAt read changes the caller makes to that list.
     */
    public void setAvatarList(ArrayList<AvatarBean> avatarBeans)
    {
        this.avatarList = avatarBeans;
        expandGroup.removeAllViews();
        // Removing the transition first keeps the bulk clearing of loveRow from animating.
        loveRow.setLayoutTransition(null);
        loveRow.removeAllViews();
        rowLayouts.clear();
        rowLayouts.add(loveRow);
        if (avatarBeans == null || avatarBeans.isEmpty())
        {
            setVisibility(GONE);
            return;
        }
        else
        {
            setVisibility(VISIBLE);
        }

        if (avatarBeans.size() <= avatarsPerRow)
        {
            expandGroup.setVisibility(GONE);
            expandView.setSelected(false);
            expandView.setVisibility(GONE);
            expanded = false;
        }
        else
        {
            // Keeps the previous expanded state when the list still needs more than one row.
            expandGroup.setVisibility(expanded ? VISIBLE : GONE);
            expandView.setSelected(expanded);
            expandView.setVisibility(VISIBLE);
        }

        for (int i = 0; i < avatarList.size(); i++)
        {
            addAvatarView(i, true, false);
        }

        // Enabled only after the rows are filled, so the initial adds appear without animation
        // while later inserts and removals animate.
        for (LinearLayout rowLayout : rowLayouts)
        {
            rowLayout.setLayoutTransition(new LayoutTransition());
        }
    }

    public void setLoved(boolean loved, String loveCount)
    {
        loveCountText.setSelected(loved);
        try
        {
            // "150" shows as "99+", while a value that does not parse, such as an empty string, is
            // shown as given.
            int count = Integer.parseInt(loveCount);
            loveCountText.setText(count > 99 ? "99+" : loveCount);
        }
        catch (NumberFormatException e)
        {
            loveCountText.setText(loveCount);
        }
    }

    /**
     * Short clicks only; the long click on expandView stays bound to toggleExpand.
     */
    public void setWantMoreListener(OnClickListener listener)
    {
        loveCountText.setOnClickListener(listener);
        expandView.setOnClickListener(listener);
    }

}
