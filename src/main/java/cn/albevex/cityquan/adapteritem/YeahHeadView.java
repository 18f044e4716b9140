/*
 * Renders the header of a post detail: author avatar, name, relative time, category, text, a love
 * button with its avatar strip, a follow icon and the post's attached images. bindData fills the
 * widgets from a YeahDetailBean and keeps the bean, which setLove, updateLoveState and showPhoto
 * later read, so bindData must run first. Love taps are not applied here; they are handed to a
 * LoveListener, and the owner reports the outcome back through updateLoveState. Image taps reach
 * showPhoto, which opens a full-screen viewer.
 */
package cn.albevex.cityquan.adapteritem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.AttachGridAdapter;
import app.request.RequestManager;
import app.user.UserSession;

import cn.albevex.cityquan.activity.PhotoViewActivity;
import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.activity.YeahLovesActivity;
import cn.albevex.cityquan.bean.AttachBean;
import cn.albevex.cityquan.bean.YeahDetailBean;
import cn.albevex.cityquan.bean.extra.ViewPhotoExtra;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FollowButton;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.CustomGridView;
import cn.albevex.cityquan.view.HttpSingleImageView;
import cn.albevex.cityquan.view.LoveLayout;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class YeahHeadView extends AdapterItemView {
    
    HttpImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView categoryView;
    TextView contentView;
    ImageView focusView;
    TextView loveView;
    LoveLayout loveLayout;
    
    CustomGridView gridView;
    HttpSingleImageView singleImageView;
    
    AttachGridAdapter attachAdapter;
    YeahDetailBean bean;
    
    LoveListener loveListener;
    
    public YeahHeadView(Context context) {
        super(context);
    }
    
    /**
     * Updates the button's selected state and the love strip together, passing the praise count
     * from the bound bean so both show the same state.
     */
    private void setLove(boolean isLove) {
        loveView.setSelected(isLove);
        loveView.setText("赞");
        loveLayout.setLoved(isLove, bean.getContent().getPraise());
    }
    
    @Override
    public void bindData(Object data) {
        setVisibility(View.VISIBLE);
        bean = (YeahDetailBean) data;
        if (null != bean.getContent()) {
            avatarView.setImageUrl(bean.getContent().getUser_avatar(),
                    RequestManager.getInstance(context).getImageLoader());
            nameView.setText(bean.getContent().getUsername());
            timeView.setText(TimeUtils.formatRelativeTime(bean.getContent().getSend_time()));
            contentView.setText(bean.getContent().getMessage());
            contentView.setVisibility(TextUtils.isEmpty(bean.getContent().getMessage()) ? View.GONE
                    : View.VISIBLE);
            // Any is_praise value other than "0" is shown as loved.
            setLove(!"0".equals(bean.getContent().getIs_praise()));
            loveLayout.setAvatarList(bean.getPraise_avatar());
            loveLayout.setWantMoreListener(new OnClickListener() {
                // Held per listener instance, so the throttle starts fresh each time bindData
                // installs a new listener.
                long lastClickTime = 0;
                
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(context, "youye_item_dianzanliebiao");
                    long time = System.currentTimeMillis();
                    // The timestamp is updated on every click, ignored ones included, so the list
                    // opens only when a click comes more than one second after the previous click;
                    // two taps 400 ms apart open it once.
                    if (time - lastClickTime > 1000) {
                        YeahLovesActivity.invoke(context, bean.getContent().getTid());
                    }
                    lastClickTime = time;
                }
            });
            loveView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loveListener != null) {
                        // The button state is left alone here; the listener receives the requested
                        // new state, the inverse of the current one, and the change shows only
                        // when updateLoveState is called.
                        loveListener.onLoveChanged(!v.isSelected());
                    }
                }
            });
            categoryView.setText(bean.getContent().getCategory_name());
            if (bean.getIs_attention() != null) {
                FollowButton followButton = new FollowButton(context, focusView, bean
                        .getIs_attention(), bean.getContent().getUid());
                followButton.setSourceType(1);
                followButton.bindIcon();
            }
            // Hides the follow icon when the post belongs to the signed-in user; INVISIBLE keeps
            // its space in the layout.
            if (UserSession.getInstance(context).getUid().equals(bean.getContent().getUid())) {
                focusView.setVisibility(INVISIBLE);
            }
            avatarView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(context, "youye_item_uicon");
                    UserActivity.start(context, bean.getContent().getUid());
                }
            });
        }
        // One third of the scaled w_cut10 dimension is the column width, and a lone image may grow
        // to two columns: a 900 px value gives 300 px columns and a 600 px limit.
        int singlewidth = ScreenUtil.getScaledDimen(context, R.dimen.w_cut10, 1.3f) / 3;
        if (bean.getAttach().size() == 1) {
            singleImageView.setVisibility(VISIBLE);
            singleImageView.setMaxSize(singlewidth * 2);
            singleImageView.setDefaultImageResId(R.mipmap.img_default);
            singleImageView.setImageUrl(bean.getAttach().get(0).getAttachment_small(),
                    RequestManager.getInstance(context).getImageLoader());
        } else {
            gridView.setVisibility(VISIBLE);
            // Four images use two columns so they form a 2 by 2 block instead of a row of three
            // plus one.
            if (bean.getAttach().size() == 4) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(3);
            }
            gridView.setColumnWidth(singlewidth);
            attachAdapter = new AttachGridAdapter(context, bean.getAttach(), singlewidth);
            gridView.setAdapter(attachAdapter);
        }
    }
    
    /**
     * Returns early when the button already shows the requested state, so an avatar is never added
     * or removed twice. When loved the strip is refreshed; when unloved the avatar at index is
     * removed, so the caller must pass the user's position in that strip.
     */
    public void updateLoveState(boolean selected, int index) {
        if (loveView.isSelected() == selected) {
            return;
        }
        setLove(selected);
        if (selected) {
            loveLayout.refreshAvatars();
        } else {
            loveLayout.removeAvatarAt(index);
        }
    }
    
    public interface LoveListener {
        public void onLoveChanged(boolean isLove);
    }
    
    public void showFirstPhoto() {
        showPhoto(0);
    }
    
    /**
     * Builds small and large URL lists in attachment order, so position indexes both. The source
     * view is the single image view for exactly one attachment, otherwise the grid child at
     * position; getChildAt counts only the grid's current child views. The context must be an
     * Activity for the cast to succeed.
     */
    void showPhoto(int position) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        ArrayList<String> largeImageUrls = new ArrayList<String>();
        if (null != bean.getAttach()) {
            for (AttachBean attachBean : bean.getAttach()) {
                imageUrls.add(attachBean.getAttachment_small());
                largeImageUrls.add(attachBean.getAttachment_big());
            }
        }
        View imageView;
        if (largeImageUrls.size() == 1) {
            imageView = singleImageView;
        } else {
            imageView = gridView.getChildAt(position);
        }
        ViewPhotoExtra extra = new ViewPhotoExtra(imageView, false, position, imageUrls,
                largeImageUrls);
        PhotoViewActivity.start((Activity) context, extra);
    }
    
    public void setLoveListener(LoveListener loveListener) {
        this.loveListener = loveListener;
    }
}
