/*
 * Binds each MyHuodongBean to a recycled or newly inflated row. The cover goes through
 * RequestManager's shared image loader. A click listener is set again on every bind, so a reused
 * row always opens the page of the bean it currently shows.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.bean.MyHuodongBean;
import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/**
 * Rows of the user's activities (MyHuodongsActivity): cover, title and time. A tap opens the
 * activity's page.
 */
public class HuodongAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MyHuodongBean> items;

    public HuodongAdapter(Context context, ArrayList<MyHuodongBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MyHuodongBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_huodong, parent, false);
        }
        // Final so the click listener below can capture the bean of this position.
        final MyHuodongBean bean = getItem(position);
        HttpImageView picView = (HttpImageView) convertView.findViewById(R.id.iv_huodong_pic);
        TextView titleText = (TextView) convertView.findViewById(R.id.tv_huodong_title);
        TextView timeText = (TextView) convertView.findViewById(R.id.tv_huodong_time);
        // Loaded through the image loader of the RequestManager singleton for this context.
        picView.setImageUrl(bean.getPic(), RequestManager.getInstance(context).getImageLoader());
        titleText.setText(bean.getTitle());
        timeText.setText(bean.getTime());
        // Replaces the listener of the reused row. A listener from an earlier bind would open
        // another activity's page.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty url the tap does nothing.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    WebViewActivity.invoke(context, bean.getUrl(), bean.getTitle());
                }
            }
        });
        return convertView;
    }
}
