/*
 * Lists the items of a post detail, where each item is split into parts and each part is one row;
 * SplitMessageAdapter sets offset before calling bindHolder. bindHolder runs bindHeader, bindBody
 * and bindFooter for the item at that row. The header shows on an item's first part and the footer
 * on its last. The body shows the part at offset, or, when the item's render type is "reader", the
 * item's whole message as HTML in a single WebView that all rows share. The owner calls
 * releaseWebView to destroy that WebView when it is no longer needed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.request.RequestManager;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.bean.SplitMessageBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.tasks.MessageContentBuilder;

import com.android.volley.toolbox.ImageLoader;
import com.lorvotia.activity.R;

import java.util.List;

public class PostDetailAdapter2<T extends SplitMessageBean> extends SplitMessageAdapter {
    private ImageLoader imageLoader;
    /**
     * One WebView shared by all reader rows; it is created on first use and moved into whichever
     * row is bound last.
     */
    private WebView webView;
    private LayoutInflater inflater;

    class PostDetailHolder extends ItemHolder implements ItemHolderBase {
        public HttpImageView avatar;
        public TextView name;
        public TextView floor;
        public TextView time;
        public TextView report;
        public TextView reply;
        public TextView chat;
        public TextView footer;

    }

    public PostDetailAdapter2 (Context context, List items) {
        super(context, items);
        this.context=context;
        imageLoader= RequestManager.getInstance(context).getImageLoader();
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Builds the WebView once, with scroll bars off and JavaScript on, then loads the item's full
     * message as HTML with an empty base URL.
     */
    private void loadReaderHtml(PostDetailBean.PostDetailItemBean item, LinearLayout body) {
        if (webView == null) {
            webView = new WebView(context);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            WebSettings webSetting = webView.getSettings();
            webSetting.setDefaultTextEncodingName("UTF-8");
            webSetting.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            LinearLayout.LayoutParams webLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            webView.setLayoutParams(webLp);
        }
        webView.loadDataWithBaseURL("", item.getMessage(), "text/html", "utf-8", null);
        // A view can have only one parent, so the WebView is taken out of the row it was last in
        // before it goes into this body.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        body.removeAllViews();
        body.addView(webView);
    }

    @Override
    public void bindHolder(final ItemHolderBase holder, final int position) {
        // getItem maps the row to its item, so every row of one item binds against the same bean.
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) getItem(position);

        bindHeader(holder, item, position);
        bindBody(holder, item, position);
        bindFooter(holder, item, position);

    }

    @Override
    public View createItemView(int position, View convertView, ViewGroup parent) {
        // As in the comment adapter, a new holder is made only for a fresh view, and a recycled
        // view keeps its stored tag.
        if (convertView == null) {
            PostDetailHolder holder = new PostDetailHolder();
            convertView = inflater.inflate(R.layout.layout_postdetail_item, null);

            holder.report = (TextView) convertView.findViewById(R.id.report);
            holder.bottomLayout = (View) convertView.findViewById(R.id.bottom_layout);
            holder.time = (TextView) convertView.findViewById(cn.albevex.jssdk.R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            holder.headLayout = (View) convertView.findViewById(R.id.head_layout);
            holder.avatar = (HttpImageView) convertView.findViewById(cn.albevex.jssdk.R.id.icon);
            holder.floor = (TextView) convertView.findViewById(R.id.floor);
            holder.bodyLayout = (LinearLayout) convertView.findViewById(R.id.body);
            holder.reply = (TextView) convertView.findViewById(R.id.reply);
            holder.chat = (TextView) convertView.findViewById(R.id.chat);
            convertView.setTag(holder);
        }
        return convertView;
    }

    /**
     * Blanks the page, stops loading, drops both clients and destroys the view; nulling the field
     * makes the next reader row build a new WebView instead of using the destroyed one.
     */
    public void releaseWebView(){
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    protected void bindFooter(ItemHolderBase holder22, final PostDetailBean.PostDetailItemBean item, final int position) {
        PostDetailHolder holder =(PostDetailHolder)holder22;

        // The footer belongs only to an item's last part; a single-part item shows it at offset 0.
        if (offset != item.splitMessages.size() - 1) {
            holder.bottomLayout.setVisibility(View.GONE);
            return;
        }
        holder.bottomLayout.setVisibility(View.VISIBLE);
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportClick(position);
                }
            }
        });
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(position);
                }
            }
        });
        // Chat is offered only when the item's dialogue value is exactly "1"; any other value,
        // including null, hides it.
        holder.chat.setVisibility("1".equals(item.getDialogue())?View.VISIBLE:View.GONE);
        holder.chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChatClick(position);
                }
            }
        });
    }

    protected void bindBody(ItemHolderBase holder22, PostDetailBean.PostDetailItemBean item, final int position) {
        PostDetailHolder holder =(PostDetailHolder)holder22;
        holder.bodyLayout.removeAllViews();
        MessageContentBuilder contentBuilder = new MessageContentBuilder(context, false);
        contentBuilder.setColumnCount(item.getPosition());

        // Reader items show the whole message as HTML and ignore offset; all other items show only
        // the split part at offset, with the split images.
        if(item.getRender_type()!=null&&"reader".equals(item.getRender_type())){
            loadReaderHtml(item,holder.bodyLayout);
        }else{
            contentBuilder.addContentWithClick(item.splitMessages.get(offset), holder.bodyLayout, item.splitImages, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position);
                }
            });
        }
    }


    protected void bindHeader(ItemHolderBase holder22, PostDetailBean.PostDetailItemBean item, final int position) {
        PostDetailHolder holder =(PostDetailHolder)holder22;
        // header
        if (offset != 0) {
            holder.headLayout.setVisibility(View.GONE);
            return;
        }
        holder.headLayout.setVisibility(View.VISIBLE);

        PostDetailBean.PostDetailItemBean.UserInfo userinfo = item.getUserinfo();
        if (userinfo != null) {
            holder.avatar.setImageUrl(userinfo.getPic(), imageLoader);
            holder.name.setText(userinfo.getUsername());
        } else {
            // Clearing the avatar and name stops a recycled row from keeping the previous author's
            // data when this item has no user info.
            holder.avatar.setImageUrl(null, imageLoader);
            holder.name.setText("");
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //goto author page
                if (listener != null) {
                    listener.onAvatarClick(position);
                }
            }
        });

    }
}
