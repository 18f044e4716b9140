/*
 * Builds the profile menu as exactly three list rows: row 0 is a fixed pair of icon buttons, row 1
 * holds the entries supplied by the server and row 2 holds the fixed local entries. Both groups
 * live in one items list split at splitIndex, which setMenuItems recomputes. Each group row is
 * rebuilt from scratch with one child view per entry and dividers between them. Tapping an entry
 * dispatches on its type, and every type except the url, points-mall and feedback ones sends a
 * signed-out user to login first.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.cityquan.activity.DuibaActivity;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.MineCollectActivity;
import cn.albevex.cityquan.activity.MineFanActivity;
import cn.albevex.cityquan.activity.MinePostActivity;
import cn.albevex.cityquan.activity.MineYeahActivity;
import cn.albevex.cityquan.activity.MyHuodongsActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.bean.UserMenuBeanList;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FeedbackUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.TipTextView;

import app.user.UserSession;

import com.bumptech.glide.Glide;
import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Field initializers run before the constructor body, so items already exists even though it
     * is declared below; with splitIndex 0, row 1 starts empty and row 2 shows these three
     * entries.
     */
    public MineAdapter(Activity activity) {
        this.activity = activity;
        items.add(new MenuItem(4, R.mipmap.wo_icon5, R.string.mine_attention, 0));
        items.add(new MenuItem(5, R.mipmap.wo_icon4, R.string.mine_huo_dong, 0));
        items.add(new MenuItem(6, R.mipmap.wo_icon7 , R.string.mine_feedback, 0));
    }

    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    /**
     * Count of server entries at the front of items; entries before it go to row 1, the rest to
     * row 2.
     */
    private int splitIndex = 0;

    /**
     * One menu entry in either of two shapes: server entries (type 1 or 2) carry label, url and
     * icon urls, while local entries (type above 2) carry string and drawable resource ids.
     */
    class MenuItem {
        int title;
        int iconRes;String iconUrl;
        int  descIconRes;String rightIconUrl;

        int type;
        boolean hasTip = false;
        String desc;
        String label;
        String rightLabel;
        String url;


        /**
         * Built from a server bean; iconRes is 0 because the icon comes from iconUrl.
         */
        MenuItem(int type, UserMenuBeanList.UserMenuBean bean) {
            this.url = bean.url;
            this.iconUrl = bean.icon;
            this.label = bean.label;
            this.rightIconUrl = bean.icon_right;
            this.rightLabel = bean.label_right;
            this.iconRes = 0;
            this.type = type;
        }

        MenuItem(int type, int iconRes, int title, int descIconRes) {
            this(iconRes, title, 0);
            this.type = type;
        }

        MenuItem(int iconRes, int title, int descIconRes) {
            this.iconRes = iconRes;
            this.title = title;
            this.descIconRes = descIconRes;
        }
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh row from the current items.
        if (position == 0) {
            return createIconsView(parent);
        }

        // Row 1 child ids start at 0 and row 2 ids start at 1; for example, three local entries in
        // row 2 get ids 1, 2 and 3.
        int idOffset = 1;
        List<MenuItem> subItems;

        if (position == 1) {
            idOffset = 0;
            // These are views into items, read at once by createGroupView.
            subItems = items.subList(0, splitIndex);
        } else {
            subItems = items.subList(splitIndex, items.size());
        }

        return createGroupView(subItems, parent, idOffset);
    }


    /**
     * Shared by both icon buttons: a signed-out user is sent to login instead, and otherwise the
     * button id picks the page, logging an event first.
     */
    private View.OnClickListener iconsViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserSession.getInstance(activity).hasUid()){
                LoginActivity.invoke(activity);
                return;
            }
            switch (v.getId()) {
                case R.id.mine_post_button:
                    EventTracker.logEvent(activity,"me_wdtz");
                    MinePostActivity.invoke(activity,0);
                    break;
                case R.id.mine_collect_button:
                    EventTracker.logEvent(activity,"me_sc");
                    MineCollectActivity.invoke(activity);
                    break;
            }
        }
    };

    private View createIconsView(ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.view_mine_icons, parent, false);
        view.findViewById(R.id.mine_post_button).setOnClickListener(iconsViewClickListener);
        view.findViewById(R.id.mine_collect_button).setOnClickListener(iconsViewClickListener);
        return view;
    }

    private View createGroupView(final List<MenuItem> subItems, ViewGroup parent, int idOffset) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final LinearLayout view = (LinearLayout) inflater.inflate(R.layout.layout_my_group, parent, false);

        // Dividers are inflated straight into the group before every entry but the first, so n
        // entries get n - 1 dividers.
        for (int i = 0; i < subItems.size(); i++) {
            final MenuItem item = subItems.get(i);

            if (i != 0) {
                inflater.inflate(R.layout.layout_divider, view, true);
            }

            // Inflated without attaching so its id and contents are set before addView appends it
            // after any divider.
            View itemView = inflater.inflate(R.layout.layout_mine_group_item, view, false);
            itemView.setId(idOffset + i);
            TipTextView tv_label = (TipTextView) itemView.findViewById(R.id.tv_label);

            // Local entries show a string resource with a drawable beside the label; server
            // entries show their label text and an icon loaded from iconUrl, with pic_error on
            // failure.
            if (item.type > 2){
                tv_label.setText(item.title);
                Drawable leftDrawable = activity.getResources().getDrawable(item.iconRes);
                // setCompoundDrawables draws nothing unless bounds are set, so the intrinsic size
                // is applied first.
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(),
                        leftDrawable.getIntrinsicHeight());
                tv_label.setCompoundDrawables(leftDrawable, null, null, null);
                itemView.findViewById(R.id.tv_icon).setVisibility(View.GONE);
            }else {
                tv_label.setText(item.label);
                tv_label.setCompoundDrawables(null, null, null, null);
                ImageView tv_icon = (ImageView) itemView.findViewById(R.id.tv_icon);
                tv_icon.setVisibility(View.VISIBLE);
                Glide.with(activity).load(item.iconUrl).error(R.drawable.pic_error).into(tv_icon);
            }
            if (item.hasTip) {
                tv_label.setTipWithDot(true);
                tv_label.setTipOn(true);
            }

            TextView tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            // Local entries show desc when it is not blank and hide the text otherwise; a positive
            // descIconRes adds a drawable beside it, and the right icon stays hidden.
            if (item.type > 2) {
                if (!StringUtils.isBlankOrNull(item.desc)) {
                    tv_desc.setText(item.desc);
                } else {
                    tv_desc.setVisibility(View.GONE);
                }

                if (item.descIconRes > 0) {
                    Drawable rightDrawable = activity.getResources().getDrawable(item.descIconRes);
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    tv_desc.setCompoundDrawables(rightDrawable, null, null, null);
                } else {

                    tv_desc.setCompoundDrawables(null, null, null, null);
                }
                itemView.findViewById(cn.albevex.jssdk.R.id.right_icon).setVisibility(View.GONE);
            } else {
                // For server entries the right icon is shown only together with a non-blank
                // rightLabel; without one, a desc set by setItemDesc (the credits) is shown.
                if (!StringUtils.isBlankOrNull(item.rightLabel)) {
                    tv_desc.setText(item.rightLabel);
                    ImageView right_icon = (ImageView) itemView.findViewById(cn.albevex.jssdk.R.id.right_icon);
                    right_icon.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(item.rightIconUrl).error(R.drawable.pic_error).into(right_icon);
                } else if (!StringUtils.isBlankOrNull(item.desc)) {
                    tv_desc.setText(item.desc);
                }else {
                    tv_desc.setVisibility(View.GONE);
                }
                tv_desc.setCompoundDrawables(null, null, null, null);
            }

            // The listener captures this entry, so it acts on the entry the row was built from.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Types 1, 2 and 6 act without a login check; any other type needs a session
                    // uid first and otherwise opens login.
                    switch (item.type) {
                        case 1://有URL的Item

                            // A blank url makes the tap do nothing.
                            if (!TextUtils.isEmpty(item.url))
                                WebViewActivity.invoke(activity, item.url, "", WebViewActivity.TYPE_COMMON, WebViewActivity.TYPE_PHONE_NONE);

                            break;
                        case 2:
                            EventTracker.logEvent(activity,"me_exchange");
                            DuibaActivity.open(activity);
                            break;
                        case 6:
                            EventTracker.logEvent(activity,"me_feedback");
                            // The feedback helper is set up with the application before it opens,
                            // on each tap.
                            FeedbackUtils.init(activity.getApplication());
                            FeedbackUtils.openFeedback();
                            break;
                        default:
                            if (!UserSession.getInstance(activity).hasUid()) {
                                LoginActivity.invoke(activity);
                                return;
                            }
                            // Types other than 3, 4 and 5 do nothing after the login check.
                            switch (item.type) {
                                case 3:
                                    openYeahPage();
                                    break;
                                case 4:
                                    EventTracker.logEvent(activity,"me_fans");
                                    MineFanActivity.invoke(activity);
                                    break;
                                case 5:
                                    EventTracker.logEvent(activity,"me_huodong");
                                    MyHuodongsActivity.invoke(activity);
                                    break;

                            }

                            break;

                    }

                }
            });

            view.addView(itemView);
        }

        return view;
    }

    /**
     * position indexes items (server entries first, then the fixed ones), not list rows. An index
     * past the end is ignored. A setMenuItems call afterwards rebuilds every item and keeps only
     * the desc of item 0.
     */
    public void setItemDesc(int position, String descText) {
        if (items.size() > position) {
            items.get(position).desc = descText;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Always three rows: icons, server entries and local entries, even when a group is empty.
        return 3;
    }

    private void openYeahPage(){
        EventTracker.logEvent(activity,"me_wdye");
        MineYeahActivity.invoke(activity);
    }

    /**
     * Rebuilds the whole list. Beans take type 1 (with a url) or 2 (without). For example, 2 beans
     * give splitIndex 2, and the fixed entries end up at indices 2 to 4. An empty list leaves row 1
     * empty. The desc of item 0 is kept across the rebuild.
     */
    public void setMenuItems(List<UserMenuBeanList.UserMenuBean> userMenuBeans){
        // Read before clearing, since the rebuilt items would no longer hold it.
        String desc = items.isEmpty() ? null : items.get(0).desc;
        items.clear();

        for (int i = 0; i < userMenuBeans.size(); i++) {
            // A row with a url opens it (type 1); a row without one is the points mall (type 2).
            items.add(new MenuItem(TextUtils.isEmpty(userMenuBeans.get(i).url) ? 2 : 1, userMenuBeans.get(i)));
        }

        splitIndex = userMenuBeans.size();

        items.add(new MenuItem(4, R.mipmap.wo_icon5, R.string.mine_attention, 0));
        items.add(new MenuItem(5, R.mipmap.wo_icon4, R.string.mine_huo_dong, 0));
        items.add(new MenuItem(6, R.mipmap.wo_icon7 , R.string.mine_feedback, 0));
        // With no beans, item 0 is the first local entry, so the kept desc moves onto it.
        items.get(0).desc = desc;

        notifyDataSetChanged();
    }
}
