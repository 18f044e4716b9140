/*
 * Lists a circle's posts in two row styles. Posts whose top flag is "1" use a compact layout with
 * an icon before the subject, and all other posts use a full layout with author, time, replies and
 * either a summary, one image or a photo grid. Views are looked up through ViewHolder.findView on
 * each bind. Each branch sets every visibility again, so a recycled row does not keep the previous
 * post's layout. buildSpannable puts icon spans in front of text and serves both row styles.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.request.RequestManager;
import app.time.ReadHistory;
import cn.albevex.cityquan.bean.CirclePostBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.util.BitmapCompressor;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.VerticalImageSpan;

import com.lorvotia.activity.R;

import java.util.ArrayList;

public class CirclePostAdapter extends BaseListAdapter {

	/**
	 * Width handed to every PhotoGridAdapter, computed once from the activity.
	 */
	private int imageSize;
	public CirclePostAdapter(Context context, ArrayList list) {
		super(context, list);
		// The context must be an Activity, since it is cast here.
		imageSize = BitmapCompressor.getAvailableWidth((Activity) context, 45);
	}

	public SpannableString buildSpannable(String content,int[] imgs,float textSize){
		// one leading space per image, each replaced by an image span
		for(int i : imgs){
			content = String.format(" %s", content);
		}
		SpannableString ss = new SpannableString(content);
		int textSize4Image = (int) textSize;
		// Example: content "Hi" with two icons becomes "  Hi". Spans then cover indexes 0 to 1 and
		// 1 to 2, and each replaces one leading space with an icon sized from textSize.
		for(int i=0;i<imgs.length;i++){
			VerticalImageSpan image = new VerticalImageSpan(context, imgs[i],textSize4Image,textSize);
			ss.setSpan(image, i, i+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	
	
	@Override
	public int getItemViewType(int position) {
		// The row type follows the bean's top flag: "1" gives type 1, and any other value, null
		// included, gives type 0.
		CirclePostBean circlePostBean = (CirclePostBean) getItems().get(position);
		if("1".equals(circlePostBean.getTop())){
			return 1;
		}
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CirclePostBean circlePostBean = (CirclePostBean) getItems().get(position);
		int itemViewType = getItemViewType(position);
		if(itemViewType == 1){
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_post_top, parent, false);
			}
			TextView tvSubject = (TextView) ViewHolder.findView(convertView, R.id.tv_content);
			View dividerLine = ViewHolder.findView(convertView, R.id.divider_line);
			View dividerBottom = ViewHolder.findView(convertView, R.id.divider_bottom);
			
			int[] drable = {R.mipmap.icon_top};
			float textSize = tvSubject.getTextSize();
			tvSubject.setText(buildSpannable(circlePostBean.getSubject(), drable, textSize));
			
			boolean hasNoTop = true;
			// The divider looks one row ahead. If this is the last row or the next row is also a
			// top post, the thin line shows. The bottom divider shows only when a normal post
			// follows, marking the end of the top block.
			if(position + 1 >= getItems().size() || getItemViewType(position + 1) == 1){
				hasNoTop = false;
			}
			dividerLine.setVisibility(hasNoTop ? View.GONE : View.VISIBLE);
			dividerBottom.setVisibility(hasNoTop ? View.VISIBLE : View.GONE);
			
		}else{
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_posts, parent, false);
			}

			View contentLayout = ViewHolder.findView(convertView, cn.albevex.jssdk.R.id.content);
			TextView tvTitle = (TextView) ViewHolder.findView(convertView, R.id.tv_title);
			TextView tvContent = (TextView) ViewHolder.findView(convertView, R.id.tv_content);
			HttpImageView img = (HttpImageView) ViewHolder.findView(convertView, R.id.img_con);
			HttpImageView headImg = (HttpImageView) ViewHolder.findView(convertView, R.id.name_icon);
			TextView headName = (TextView) ViewHolder.findView(convertView, R.id.name_text);
			TextView headTime = (TextView) ViewHolder.findView(convertView, R.id.tv_time);
			TextView tvReply = (TextView) ViewHolder.findView(convertView, R.id.tv_reply);
		
			GridView gvPhotos = (GridView) ViewHolder.findView(convertView, R.id.grid_pic);
			
			gvPhotos.setClickable(false);
			gvPhotos.setPressed(false);
			gvPhotos.setEnabled(false);
			
			headName.setText(circlePostBean.getAuthor());
			headImg.setImageUrl(circlePostBean.getAuthorid_pic(), RequestManager.getInstance(context).getImageLoader());
			headTime.setText(TimeUtils.formatRelativeTime(circlePostBean.getLastpost()));
			tvReply.setText(circlePostBean.getReplies());
			// Selected state is set from whether the thread id is in ReadHistory, so the title can
			// be styled differently for posts already read.
			tvTitle.setSelected(ReadHistory.getInstance().isTidRead(circlePostBean.getTid()));
			
			// Digest "1" prefixes the title with an icon through buildSpannable; otherwise the
			// plain subject is set.
			if ("1".equals(circlePostBean.getDigest())) {
				int[] drable = {R.mipmap.icon_jing};
				float textSize = tvTitle.getTextSize();
				tvTitle.setText(buildSpannable(circlePostBean.getSubject(), drable, textSize));
			} else {
				tvTitle.setText(circlePostBean.getSubject());
			}
			
			tvContent.setMaxLines(2);
			
			// Attachments decide the body. One or two images show only the first one in img. Three
			// or more fill the grid, so 5 images give a grid of 5. With no images the summary
			// shows, or the content area hides when the summary is empty.
			if(circlePostBean.getAttachedimages() != null && circlePostBean.getAttachedimages().size() != 0){
				if(circlePostBean.getAttachedimages().size() < 3){
					img.setVisibility(View.VISIBLE);
					img.setImageUrl(circlePostBean.getAttachedimages().get(0), RequestManager.getInstance(context).getImageLoader());
					contentLayout.setVisibility(View.GONE);
					gvPhotos.setVisibility(View.GONE);
					tvContent.setVisibility(View.GONE);
				}else{
					img.setVisibility(View.GONE);
					tvContent.setVisibility(View.GONE);
					// A new adapter on every bind replaces whatever images the recycled row's grid
					// held before.
					PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(context, imageSize, circlePostBean.getAttachedimages());
					gvPhotos.setAdapter(photoGridAdapter);
					contentLayout.setVisibility(View.VISIBLE);
					gvPhotos.setVisibility(View.VISIBLE);
				}
			}else{
				if(TextUtils.isEmpty(circlePostBean.getSummary())){
					contentLayout.setVisibility(View.GONE);
					tvContent.setVisibility(View.GONE);
				}else{
					contentLayout.setVisibility(View.VISIBLE);
					tvContent.setVisibility(View.VISIBLE);
					tvContent.setText(circlePostBean.getSummary());
				}
				img.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.GONE);
			}
		
		}
		return convertView;
	}
}
