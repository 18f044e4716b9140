/*
 * Shows an entry in the user's own posts in one of two ways. bindData draws a content row with an
 * image and optional date, and showCameraPlaceholder draws a camera tile that can carry an
 * empty-list hint. The two methods change the same views in opposite ways. bindData puts back the
 * image, camera icon, second time text, content row, text colour and gravity that the placeholder
 * alters.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.cityquan.bean.MineYeahBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;

import com.lorvotia.activity.R;

import app.request.RequestManager;

public class MineYeahItemView extends AdapterItemView {

    TextView contentText;
    TextView countText;
    TextView time1Text;
    TextView time2Text;
    HttpImageView imageView;
    ImageView cameraIcon;
    View timeRow;
    View contentRow;
    View allRow;

    public MineYeahItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        // Undo the camera state first, since this view may last have shown the placeholder.
        cameraIcon.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        MineYeahBean bean = (MineYeahBean) data;
        imageView.setTag(bean.getImg());
        if (bean.isShowDate()) {
            // Margins are in pixels: a dated row gets a 41 px top gap and an undated one none,
            // while the undated row's time row is INVISIBLE so it still takes up space.
            lp.setMargins(0, 41, 0, 0);
            allRow.setLayoutParams(lp);
            timeRow.setVisibility(View.VISIBLE);
            time1Text.setText(bean.getTime1());
            time2Text.setText(bean.getTime2());
        } else {
            lp.setMargins(0, 0, 0, 0);
            allRow.setLayoutParams(lp);
            timeRow.setVisibility(View.INVISIBLE);
        }
        time2Text.setVisibility(View.VISIBLE);
        contentRow.setVisibility(View.VISIBLE);
        countText.setText(bean.getImg_num());
        contentText.setText(bean.getContent());
        contentText.setTextColor(context.getResources().getColor(R.color.black));
        contentText.setGravity(Gravity.TOP);
        imageView.setBackgroundResource(R.mipmap.face200);
        // The tag was just set to this same URL, so the load runs whenever the URL is non-null; a
        // null URL skips it.
        if (bean.getImg() != null && bean.getImg().equals(((String) imageView.getTag()))) {
            imageView.setImageUrl(bean.getImg(), RequestManager.getInstance(context).getImageLoader());
        }
    }

    /**
     * Turns the row into a camera tile by hiding the image, clearing the first time text and
     * hiding the second. When showEmptyHint is true the content row shows the grey empty-list
     * string and the count is hidden; when it is false the content row is INVISIBLE.
     */
    public void showCameraPlaceholder(boolean showEmptyHint) {
        imageView.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        imageView.setTag("camera");
        allRow.setLayoutParams(lp);
        timeRow.setVisibility(View.VISIBLE);
        time1Text.setText("");
        time2Text.setVisibility(View.INVISIBLE);
        if ("camera".equals((String) imageView.getTag())) {
            cameraIcon.setImageResource(R.drawable.camera_selector);
        }
        if (showEmptyHint) {
            contentRow.setVisibility(View.VISIBLE);
            contentText.setText(R.string.empty_yeah_mine);
            contentText.setTextColor(context.getResources().getColor(R.color.grey));
            contentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            countText.setVisibility(View.GONE);
        } else {
            contentRow.setVisibility(View.INVISIBLE);
        }
    }
}
