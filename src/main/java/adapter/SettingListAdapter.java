/*
 * Backs an expandable list. Groups are the keys in their list order, and a group's rows are the
 * SettingListBean list stored under its key in map. A group view is only an empty inflated layout.
 * Each child view fills in the name, then either the value or the description, and shows the arrow
 * only for rows that are not TYPE_DEPICT.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.albevex.cityquan.bean.SettingListBean;

import com.lorvotia.activity.R;

import java.util.List;
import java.util.Map;

/**
 * The settings list: groups (keys, shown as a gap) each holding rows of SettingListBean. A
 * TYPE_DEPICT row shows its value (for example the cache size) on the right; the other rows show
 * their description, if any, and an arrow.
 */
public class SettingListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> keys;
    private final Map<String, List<SettingListBean>> map;

    public SettingListAdapter(Context context, List<String> keys, Map<String, List<SettingListBean>> map) {
        this.context = context;
        this.keys = keys;
        this.map = map;
    }

    /**
     * Looks up the group's key, then its rows. A key with no entry in map gives null.
     */
    private List<SettingListBean> children(int groupPosition) {
        return map.get(keys.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return keys.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SettingListBean> list = children(groupPosition);
        // A group whose key maps to null shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return keys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Not guarded against null, because the list calls it only for children that
        // getChildrenCount has counted.
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No data is bound, so every group looks the same whatever its key.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_setting_group, parent, false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_setting_child, parent, false);
        }
        SettingListBean bean = (SettingListBean) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        TextView valueView = convertView.findViewById(R.id.tv_value);
        View arrow = convertView.findViewById(R.id.iv_arrow);
        // Example: a TYPE_DEPICT row holding the cache size shows that size and no arrow. Any
        // other row shows its description and the arrow.
        if (bean.getType() == SettingListBean.TYPE_DEPICT) {
            valueView.setText(bean.getValue());
            arrow.setVisibility(View.GONE);
        } else {
            valueView.setText(bean.getDepict());
            arrow.setVisibility(View.VISIBLE);
        }
        // Checked after both branches have set the text, so a null or empty value or description
        // hides the view on reused rows too.
        valueView.setVisibility(TextUtils.isEmpty(valueView.getText()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row can be selected, so taps on any setting reach the list's child click handling.
        return true;
    }
}
