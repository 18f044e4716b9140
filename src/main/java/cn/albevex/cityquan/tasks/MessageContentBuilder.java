/*
 * Turns forum-style message markup into Android views inside a LinearLayout. splitContent breaks
 * the text into plain runs and [img] tags, and addSegment turns each piece into an image, a quote
 * box, a styled tip or a copyable text view. Text goes through styleText, which parses HTML with
 * UrlImageGetter for inline images and rewraps links through MessageTagHandler.linkifyUrls. Images
 * load with Glide, and their measured sizes go into a static cache shared by all builders, so a
 * view built again can reserve its size before the load. addContent renders a whole message, while
 * addContentWithClick first stores a click listener that text views built later by the same
 * instance also receive.
 */
package cn.albevex.cityquan.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.cityquan.activity.PhotoViewActivity;
import cn.albevex.cityquan.bean.extra.ViewPhotoExtra;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.ImageLayoutUtil;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.BaseTextView;
import cn.albevex.cityquan.view.CopyableTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageContentBuilder {
    /**
     * Image sizes keyed by URL, shared by every instance and created lazily by getImageCache; a
     * negative width or height in an entry is treated as unset when it is applied.
     */
    private static List<ImageInfo> imageCache;
    Context context;
    /**
     * One LayoutParams object reused for every wrapper and text view this class creates, so a
     * change to it reaches all of them.
     */
    private static LinearLayout.LayoutParams fullWidthParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
    private boolean hasLinks;
    /**
     * When true, addSegment gives quote, tip and text views its fixed dp paddings.
     */
    private boolean compact;
    /**
     * Image width for single-column layouts, and the fallback width wherever a computed width is
     * negative.
     */
    private int paddingH;
    /**
     * Image width used when columnCount is above 1.
     */
    private int paddingLarge;
    /**
     * Stays -1 until setColumnCount is called; only values above 1 select paddingLarge.
     */
    private int columnCount = -1;

    private View.OnClickListener clickListener;

    /**
     * Cached layout size of one loaded image; findImageInfo compares url case-insensitively.
     */
    public static class ImageInfo {
        public String url;
        public int height;
        public int width;
    }

    public MessageContentBuilder(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
        paddingH = ScreenUtil.getContentWidth(context, R.dimen.w_cut16);
        paddingLarge = ScreenUtil.getItemWidth(context, R.dimen.w_cut10, 3.85f);
        // Fallback height of 200dp for images whose computed height is negative.
        maxImageHeight = AndroidUtils.dpToPx(context, 200);
    }

    public void setColumnCount(int cnt) {
        columnCount = cnt;
    }

    /**
     * Matches one [img]...[/img] tag whose body has no square brackets, lazily, so adjacent tags
     * stay separate; it is used to split, find and replace tags.
     */
    private static String IMG_PATTERN = "\\[img\\]([^\\[\\]]+?)\\[\\/img\\]";

    private final int maxImageHeight;

    /**
     * Gives a text view the builder's click listener while keeping its links tappable: the touch
     * listener consumes touches that land on a ClickableSpan and lets all others fall through to
     * the ordinary click. Does nothing when there is no listener or the text is blank.
     */
    private void attachClickHandler(final TextView textView) {
        if (clickListener != null &&
                textView.getText().toString().trim().length() > 0) {
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    TextView widget = (TextView) v;
                    Object text = widget.getText();
                    Spannable buffer = text instanceof Spannable ? (Spannable) text
                            : Spannable.Factory.getInstance().newSpannable((CharSequence) text);

                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        // Converts the touch point to text coordinates by removing padding and
                        // adding scroll, then finds the character offset under it.
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();

                        x += widget.getScrollX();
                        y += widget.getScrollY();

                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                        // On a link, DOWN highlights the span and UP fires it; returning true
                        // keeps the view's own click listener from also firing.
                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget);
                            } else if (action == MotionEvent.ACTION_DOWN) {
                                Selection.setSelection(buffer,
                                        buffer.getSpanStart(link[0]),
                                        buffer.getSpanEnd(link[0]));
                            }
                            return true;
                        } else {
                            Selection.removeSelection(buffer);
                        }

                    }
                    // Returning false lets the view handle the event, so taps outside links reach
                    // the listener set below.
                    return false;
                }
            });
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * Shows a message in a single text view: newlines, both real ones and a backslash followed by
     * n, become <br />, and each [img] tag is replaced by a fixed placeholder label instead of a
     * picture. The remaining HTML, including <img>, is parsed with UrlImageGetter.
     */
    public static void setHtmlText(Context context, TextView tv, String body) {
        body = body.replace("\\n", "<br />").replace("\n", "<br />");
        Pattern pattern05 = Pattern.compile(IMG_PATTERN);
        Matcher matcher = pattern05.matcher(body);

        ArrayList<String> images = new ArrayList<String>();
        while (matcher.find()) {
            images.add(matcher.group());
        }
        for (String imageTag : images) {
            body = body.replace(imageTag, "[图片]");
        }

        Spanned spanned = Html.fromHtml(body,
                new UrlImageGetter(tv, context),
                null);
        tv.setText(spanned);
    }

    /**
     * Removes one leading and one trailing break in each of the two spellings, so the text view
     * doesn't start or end with an empty line.
     */
    private String trimBreakTags(String content) {
        content = stripBreakTag(content, "<br/>");
        content = stripBreakTag(content, "<br />");

        return content;
    }

    /**
     * Strips tag once from the end and then once from the start. Example: with <br/>,
     * "<br/>hi<br/>" becomes "hi", while "<br/><br/>hi" only loses its first tag and becomes
     * "<br/>hi".
     */
    private String stripBreakTag(String content, String tag) {
        int tagLen = tag.length();
        if (content.length() >= tagLen &&
                content.lastIndexOf(tag) == content.length() - tagLen) {
            content = content.substring(0, content.length() - tagLen);
        }

        if (content.length() >= tagLen &&
                content.indexOf(tag) == 0) {
            content = content.substring(tagLen, content.length());
        }

        return content;

    }

    /**
     * Synchronized so that two first callers can't create two lists; cacheImageSize and
     * findImageInfo then use the returned list without further locking.
     */
    public synchronized static List<ImageInfo> getImageCache() {
        if (imageCache == null) {
            imageCache = new ArrayList<ImageInfo>();
        }
        return imageCache;
    }

    /**
     * Loads imgUrl into imageView with Glide. GIF URLs load as animated drawables and leave the
     * layout unchanged; other URLs load as center-cropped bitmaps whose size sets the view's
     * layout params. Every listener clears the view background and returns false, so Glide still
     * places the resource or the error image.
     */
    private void loadImage(String imgUrl,
                           final ImageView imageView,
                           final int w) {
        if (StringUtils.isGifUrl(imgUrl)) {
            /**
             * 显示动态图
             */
            Glide.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.bg_loading)
                    .error(R.drawable.pic_error)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                 Target<Drawable> target,
                                                 boolean isFirstResource) {
                            imageView.setBackgroundResource(0);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource,
                                                    Object model,
                                                    Target<Drawable> target,
                                                    DataSource dataSource,
                                                    boolean isFirstResource) {
                            imageView.setBackgroundResource(0);
                            return false;
                        }
                    })
                    .into(imageView);

        } else {
            /**
             * 显示静态图片
             */
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .centerCrop()
                    .placeholder(R.drawable.bg_loading)
                    .error(R.drawable.pic_error)
                    .dontAnimate()
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model,
                                                 Target<Bitmap> target,
                                                 boolean isFirstResource) {
                            imageView.setBackgroundResource(0);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource,
                                                    Object model,
                                                    Target<Bitmap> target,
                                                    DataSource dataSource,
                                                    boolean isFirstResource) {
                            imageView.setBackgroundResource(0);
                            LinearLayout.LayoutParams params =
                                    ImageLayoutUtil.createLayoutParams(resource, w);
                            // The size is cached before the negative-value fallback below, so
                            // addSegment repeats the same fallback when it reuses the entry.
                            cacheImageSize(imgUrl,
                                    params.width, params.height);

                            int width = params.width;
                            int height = params.height;

                            // A negative width or height falls back to paddingH or maxImageHeight.
                            if (width < 0) {
                                width = paddingH;
                            }
                            if (height < 0) {
                                height = maxImageHeight;
                            }
                            params.width = width;
                            params.height = height;
                            imageView.setLayoutParams(params);
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Applies the shared full-width params, the text size and color, and 1.4 line spacing, then
     * parses content as HTML with UrlImageGetter for <img> tags. LinkMovementMethod makes the
     * spans tappable, and linkifyUrls then replaces the text with a copy that carries ClickSpans
     * for web URLs and <a> links.
     */
    private void styleText(TextView tv,
                           String content,
                           Context context,
                           float textSize, int textColor) {
        tv.setLayoutParams(fullWidthParams);
        tv.setTextSize(textSize);
        tv.setTextColor(textColor);
        tv.setLineSpacing(0, 1.4f);
        Spanned spanned = Html.fromHtml(content,
                new UrlImageGetter(tv, context),
                null);
        tv.setText(spanned);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        hasLinks = MessageTagHandler.linkifyUrls(context, tv);
    }

    /**
     * Fills segments2 with plain text runs and whole [img]...[/img] tags in document order, and
     * imageUrls with the tags alone. Null input adds nothing, and text without "[img]" becomes one
     * segment. Newlines are turned into <br /> first.
     */
    public static void splitContent(
            String content,
            ArrayList<String> segments2,
            ArrayList<String> imageUrls) {
        if (content == null)
            return;
        content = content.replace("\\n", "<br />").replace("\n", "<br />");

        if (!content.contains("[img]")) {
            segments2.add(content);
            return;
        }

        String[] arrays = (content.split(IMG_PATTERN));
        ArrayList<String> mlist = new ArrayList<String>();
        Collections.addAll(mlist, arrays);

        Pattern pattern = Pattern.compile(IMG_PATTERN);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            imageUrls.add(matcher.group());
        }
        // Interleaves the pieces with the tags: after each text piece comes the next tag, empty
        // pieces are skipped, and any tags left over are appended. Example: "a[img]x[/img]b"
        // splits into "a" and "b" with one tag, giving "a", "[img]x[/img]", "b".
        int k = 0;
        for (int i = 0; i < mlist.size(); i++) {
            if (!"".equals(mlist.get(i)))
                segments2.add(mlist.get(i));
            if (k < imageUrls.size()) {
                segments2.add(imageUrls.get(k));
                k++;
            }
        }
        for (; k < imageUrls.size(); k++) {
            segments2.add(imageUrls.get(k));
        }
    }

    /**
     * Linear, case-insensitive search of the shared cache; returns null for a null or empty URL
     * and for a miss.
     */
    public ImageInfo findImageInfo(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }

        List<ImageInfo> cache = getImageCache();
        for (ImageInfo info : cache) {
            if (url.equalsIgnoreCase(info.url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Renders a whole message into container with one view per segment. When either groupPos or
     * childPos is not negative, both are stored as tags on the container and on the text views.
     * Each segment receives the full tag list, so an image click can open the viewer at that
     * image's position.
     */
    public void addContent(String content,
                           LinearLayout container,
                           int groupPos,
                           int childPos) {
        ArrayList<String> segments = new ArrayList<String>();
        ArrayList<String> imageUrls = new ArrayList<String>();

        splitContent(content, segments, imageUrls);

        if (segments.isEmpty() &&
                imageUrls.isEmpty()) {
            return;
        }

        if (groupPos >= 0 || childPos >= 0) {
            container.setTag(R.id.group_pos, groupPos);
            container.setTag(R.id.child_pos, childPos);
        }

        for (int i = 0; i < segments.size(); i++) {
            String content2 =
                    segments.get(i);
            addSegment(content2, container, imageUrls, groupPos, childPos);
        }
    }

    /**
     * Builds the view for one segment according to its content: one containing an [img] tag
     * becomes an image, one containing [quote] becomes a quote box plus the text after it, one
     * starting with a styled <div> becomes a tip box, and anything else becomes a copyable text
     * view. list holds the [img] tags that the photo viewer receives.
     */
    public void addSegment(String content,
                           LinearLayout container,
                           final ArrayList<String> list,
                           int groupPos,
                           int childPos) {
        int padding;
        Pattern pattern05 = Pattern.compile(IMG_PATTERN);
        Matcher matcher = pattern05.matcher(content);

        //每个view的间距为6dp
        padding = AndroidUtils.dpToPx(context, 1) * 6;
        if (matcher.find()) {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(fullWidthParams);
            layout.setPadding(0, 0, 0, 0);
            layout.setGravity(Gravity.CENTER);

            final ImageView imageView = new ImageView(context);
            layout.addView(imageView);
            container.addView(layout);

            // Takes the URL between the first [img] and [/img]; 5 is the length of "[img]".
            // Example: "[img]a.jpg[/img]" gives "a.jpg".
            final String imageUrl = content.substring(content.indexOf("[img]") + 5,
                    content.indexOf("[/img]"));
            // Target width passed to loadImage: the grid width when there is more than one column,
            // otherwise the content width.
            int w;
            if (columnCount > 1) {
                w = paddingLarge;
            } else {
                w = paddingH;
            }
            // A cached size is applied before loading, so the view reserves its space before the
            // image arrives.
            ImageInfo info = findImageInfo(imageUrl);
            if (info != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int width = info.width;
                int height = info.height;

                if (width < 0) {
                    width = paddingH;
                }
                if (height < 0) {
                    height = maxImageHeight;
                }
                params.width = width;
                params.height = height;
                imageView.setLayoutParams(params);
            }
            loadImage(imageUrl, imageView, w);

            // Position of this tag in list for the photo viewer, or 0 when it is absent. The
            // lookup only matches when the segment equals a collected tag, and duplicate tags all
            // map to the first occurrence.
            int start = 0;
            if (list.contains(content)) {
                start = list.indexOf(content);
            }
            final int index = start;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewPhotoExtra extra = new ViewPhotoExtra(v, true, index, list, null);
                    // context must be an Activity, or this cast fails on click.
                    PhotoViewActivity.start((Activity) context, extra);
                }
            });
        } else if (content.contains("[quote]")) {
            // Unescapes &amp; before the markers are located; 7 and 8 below are the lengths of
            // "[quote]" and "[/quote]".
            content = content.replace("&amp;", "&");
            BaseTextView text = new BaseTextView(context);
            text.setLayoutParams(fullWidthParams);
            int start = content.indexOf("[quote]");
            int end = content.indexOf("[/quote]");
            // The quote box is added only when both markers exist; it shows the quoted part in
            // 15sp grey, capped at five lines.
            if (start != -1 && end != -1) {
                text.setTextSize(15);
                text.setBackgroundResource(R.drawable.bg_detail_yin);

                if (compact) {
                    padding = AndroidUtils.dpToPx(context, 1);
                    text.setPadding(10 * padding,
                            5 * padding,
                            10 * padding,
                            5 * padding);
                } else {
                    text.setPadding(padding, padding, padding, padding);
                }
                text.setMaxLines(5);
                styleText(text, content.substring(start + 7, end),
                        context, 15, 0xff999999);
                container.addView(text);
            }
            // Holds the text after the quote; when positions are given it gets the same tags and a
            // maximum width.
            CopyableTextView text1 = new CopyableTextView(context);
            if (groupPos >= 0 || childPos >= 0) {
                text1.setTag(R.id.group_pos, groupPos);
                text1.setTag(R.id.child_pos, childPos);
                text1.setMaxWidth(ScreenUtil.getDimenSize(context, R.dimen.w_cut200));
            }
            if (compact) {
                padding = AndroidUtils.dpToPx(context, 1);
                text1.setPadding(padding * 6,
                        padding * 5,
                        padding * 4,
                        padding * 5);
            }
            // Keeps what follows [/quote]; with no closing marker, only the "[quote]" marker
            // itself is cut out. Example: "[quote]hi[/quote]ok" leaves "ok".
            if (end != -1) {
                content = content.substring(end + 8, content.length());
            } else {
                content = content.substring(0, start) + content.substring(start + 7);
            }
            // A blank remainder adds no view; otherwise the text gets a 6dp top margin and the
            // click handling.
            if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
                content = trimBreakTags(content);
                styleText(text1, content, context, 17, 0xff555555);
                container.addView(text1);

                ViewGroup.LayoutParams params = text1.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params1 =
                            (LinearLayout.LayoutParams) params;
                    padding = AndroidUtils.dpToPx(context, 1);
                    params1.topMargin = padding * 6;
                }
                attachClickHandler(text1);
            }
        } else if (((content.indexOf("<div style=") == 0) && content.contains("</div>"))) {
            BaseTextView tip = new BaseTextView(context);
            tip.setBackgroundResource(R.drawable.bg_detail_yin);
            if (compact) {
                padding = AndroidUtils.dpToPx(context, 1);
                tip.setPadding(10 * padding,
                        5 * padding,
                        10 * padding,
                        5 * padding);
            } else {
                tip.setPadding(padding, padding, padding, padding);
            }
            tip.setMaxLines(5);
            styleText(tip, content, context, 15, 0xff999999);
            container.addView(tip);
        } else {
            CopyableTextView tv = new CopyableTextView(context);
            if (groupPos >= 0 || childPos >= 0) {
                tv.setTag(R.id.group_pos, groupPos);
                tv.setTag(R.id.child_pos, childPos);
                tv.setMaxWidth(ScreenUtil.getDimenSize(context, R.dimen.w_cut200));
            }

            if (compact) {
                padding = AndroidUtils.dpToPx(context, 1);
                tv.setPadding(padding * 6,
                        0,
                        padding * 4,
                        padding * 5);
            }

            // Break tags are trimmed before the blank check, so a segment that holds only "<br />"
            // adds nothing.
            content = trimBreakTags(content);
            if (!TextUtils.isEmpty(content) &&
                    content.trim().length() != 0) {
                styleText(tv, content, context, 17, 0xff555555);
                container.addView(tv);
                attachClickHandler(tv);
            }
        }
    }

    /**
     * Renders one segment without splitting it and without position tags, after storing cl; the
     * listener stays set on this builder for later calls.
     */
    public void addContentWithClick(String content,
                                    LinearLayout container,
                                    ArrayList<String> imageUrlList,
                                    View.OnClickListener cl) {
        clickListener = cl;
        addSegment(content, container, imageUrlList, -1, -1);
    }

    /**
     * Adds an entry only for a new URL, so an existing entry keeps its first size. When more than
     * 100 entries exist, the whole list is cleared before the new entry is added, so it never
     * holds more than 101.
     */
    public void cacheImageSize(String imageUrl,int width, int height) {
        if (StringUtils.isNullOrEmpty(imageUrl)) {
            return;
        }

        List<ImageInfo> cache = getImageCache();
        ImageInfo info = findImageInfo(imageUrl);
        if (info == null) {
            if (cache.size() > 100) {
                cache.clear();
            }
            info = new ImageInfo();
            info.url = imageUrl;
            info.width = width;
            info.height = height;
            cache.add(info);
        }
    }
}
