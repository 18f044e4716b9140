/*
 * Renders each topic entry as a card with its title, remark, counts and a three-column grid of
 * attachments. Tapping the card logs an event and opens the topic's list screen with its id and
 * name. Each bind looks up its views again and gives the grid a new AttachGridAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.albevex.cityquan.activity.YeahListActivity;
import cn.albevex.cityquan.bean.YeahTopicBean;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ScreenUtil;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class YeahTopicAdapter extends BaseListAdapter {

    public YeahTopicAdapter(Context context, ArrayList<YeahTopicBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root = convertView;
        if (root == null) {
            root = View.inflate(context, R.layout.item_yeah_topic, null);
        }

        TextView titleText = (TextView) root.findViewById(R.id.title_text);
        TextView descText = (TextView) root.findViewById(R.id.desc_text);
        TextView visitText = (TextView) root.findViewById(R.id.visit_text);
        TextView praiseText = (TextView) root.findViewById(R.id.praise_text);

        GridView attachView = (GridView) root.findViewById(R.id.grid_view);

        final YeahTopicBean bean = (YeahTopicBean) getItem(position);
        //data binding
        titleText.setText(String.format("#%s#", bean.getCname()));
        // The title wraps the name in hash marks, so a name of food shows as #food#.
        descText.setText(bean.getRemark());
        visitText.setText(bean.getShow_num());
        praiseText.setText(bean.getPraise_num());
        // The scaled width is split into three columns; for example 300 pixels gives 100 per
        // column, and the same width goes to the grid adapter.
        int gridWidth = ScreenUtil.getScaledDimen(context, R.dimen.w_cut10, 1.5f);
        attachView.setColumnWidth(gridWidth / 3);

        attachView.setAdapter(new AttachGridAdapter(context, bean.getAttach(), gridWidth / 3));
        // The grid is made non-clickable and disabled, so the root_group listener below is the
        // card's click action.
        attachView.setClickable(false);
        attachView.setEnabled(false);

        //event
        root.findViewById(R.id.root_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(context,"youye_topic_item");
                YeahListActivity.invoke(context, bean.getCid(), bean.getCname());
            }
        });

        return root;
    }

}
