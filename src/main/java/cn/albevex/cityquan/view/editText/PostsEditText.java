/*
 * Turns a post editor's text into a mix of plain text and image tags of the form
 * [attachimg]path[/attachimg], each shown as an AttachImageSpan thumbnail. insertImage decodes a
 * Uri, scales it to 75dp and inserts a space-prefixed tag carrying the span at the cursor.
 * pasteContent splits incoming text on tags, appending plain runs and calling insertImage for each
 * tag. The paste menu action also schedules pasteFromClipboard a second later, which feeds the
 * first clip item through formatAttachTags and pasteContent. parseImageList and replaceAttachPaths
 * scan the current text with the same non-greedy tag regex, building UploadFileBean entries or
 * swapping each path for a bean's key or hash.
 */
package cn.albevex.cityquan.view.editText;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.util.BitmapUtils;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.view.BaseEditText;
import cn.albevex.hookapi.PrivacyApiHookStub;

import privacy.ClipboardGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import spans.AttachImageSpan;

/**
 * 监听发帖的EditText
 *
 */

public class PostsEditText extends BaseEditText {
    /**
     * Boxed Character; compared against a char by auto-unboxing when checking the character before
     * the cursor.
     */
    private static final Character NEWLINE = '\n';

    public PostsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PostsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostsEditText(Context context) {
        super(context);
    }
    private String extractPath(String string, int leftOffset, int rightOffset) {
        // Callers always pass 2 and 3, so 11 characters are cut from the front ("[attachimg]") and
        // 12 from the back ("[/attachimg]"). For example, "[attachimg]abc[/attachimg]" yields
        // "abc". The regex match is at least 23 characters, so the bounds stay valid.
        return string.substring(leftOffset + 9, string.length() - rightOffset - 9);
    }
    /**
     * 处理复制逻辑
     */
    private void pasteFromClipboard() {
        ClipboardGuard.getInstance(getContext()).setEnabled(true);
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        // Returns with nothing pasted when the clipboard holds no primary clip.
        if (!PrivacyApiHookStub.hasPrimaryClip(clipboard)) {
            return;
        }

        ClipData clip = PrivacyApiHookStub.getPrimaryClip(clipboard);

        // Only the first clip item is used, and only if it has text; non-text items are ignored.
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null) {
                pasteContent(formatAttachTags(text.toString()));
            }
        }

    }

    /**
     * 删除图片
     */
    public void removeImageSpan(int index) {

        Editable editable = getEditableText();

        AttachImageSpan[] spans = editable.getSpans(0, editable.length(),

                AttachImageSpan.class);

        // Index counts spans in the order getSpans returns them; only the span at that index is
        // removed, so the reverse walk does not change which one is hit. An out-of-range index
        // deletes nothing.
        for (int i = spans.length - 1; i >= 0; i--) {

            if (i == index) {

                int start = editable.getSpanStart(spans[i]);

                int end = editable.getSpanEnd(spans[i]);

                // Deletes the whole span range, which covers the leading space and the full tag
                // text, so the image disappears as one unit.
                getText().delete(start, end);

                break;

            }

        }

        invalidate();

    }

    public String getFormattedText() {
        // Drops the single space that insertImage puts before each tag.
        String result = getText().toString().replace(" [attachimg]", "[attachimg]");
        return result;
    }

    /**
     * 格式化附件地址两边的空格
     */
    public String formatAttachTags(String input) {
        String result = input.replace(" [attachimg]", "[attachimg]");
        return result;
    }

    /**
     * 获取TextView中的图片列表
     */
    public List<UploadFileBean> getImageList() {
        return parseImageList(getText().toString());
    }

    /**
     * 把文本中的附件路径替换为key或hash
     *
     * @param keyFirst     为true时使用key，否则使用hash
     */
    public String replaceAttachPaths(boolean keyFirst, List<UploadFileBean> imagePathBeans) {
        String text = getText().toString();

        Pattern p = Pattern.compile("\\[attachimg\\].*?\\[\\/attachimg\\]");
        // The matcher is bound to the original string, so reassigning text inside the loop does
        // not change which tags are found.
        Matcher m = p.matcher(text);

        while (m.find()) {
            String tag = m.group();
            String path = extractPath(tag, 2, 3);

            for (UploadFileBean bean : imagePathBeans) {
                // Paths match case-insensitively, and the first matching bean wins. Tags with no
                // matching bean keep their path.
                if (bean.getFilePath().equalsIgnoreCase(path)) {
                    // String.replace swaps every occurrence of the path in the text, not only the
                    // one inside this tag.
                    text = text.replace(path, keyFirst ? bean.getKey() : bean.getHash());
                    break;
                }
            }
        }

        return formatAttachTags(text);
    }

    public List<UploadFileBean> parseImageList(String inputString) {
        List<UploadFileBean> imagePathBeans = new ArrayList<>();

        Pattern p = Pattern.compile("\\[attachimg\\].*?\\[\\/attachimg\\]");
        Matcher m = p.matcher(inputString);

        // One bean per tag in text order; a path used twice yields two beans.
        while (m.find()) {
            UploadFileBean bean = new UploadFileBean();

            String tag = m.group();
            String path = extractPath(tag, 2, 3);
            // The path is parsed back into a Uri so the media id can be looked up from it.
            Uri uri = Uri.parse(path);

            bean.setFilePath(path);
            bean.setMediaId(MediaIdUtil.getMediaId(getContext(), uri));

            imagePathBeans.add(bean);
        }

        return imagePathBeans;
    }

    /**
     * 插入图片
     */
    public void insertImage(Uri mUri, boolean beforeImage) {
        boolean handles = false;
        // handles stays false if decoding or the center crop returns null, which leads to the
        // toast at the end.
        Bitmap mBitmap = BitmapUtils.decodeUri(getContext(), mUri);
        String name = mUri.toString();
        if (mBitmap != null) {
            int sizes = AndroidUtils.dpToPx(getContext(), 75.0F);
            mBitmap = BitmapUtils.scaleAndCropCenter(mBitmap, sizes);
            if (mBitmap != null) {
                String exitText = getText().toString();
                // A negative selection start (no cursor) is treated as the beginning of the text.
                int cursorPosition = getSelectionStart() < 0 ? 0 : getSelectionStart();
                //如果不是首行，并且光标前面不是换行，则手动加个换行
                if (beforeImage && exitText.length() > 0 && cursorPosition > 0) {
                    CharSequence before = exitText.subSequence(cursorPosition - 1, cursorPosition);
                    if (before.charAt(0) != NEWLINE) getText().insert(cursorPosition, NEWLINE.toString());
                }

                Editable editable = getText();
                SpannableString mSpanString = new SpannableString(" " + "[attachimg]" + name + "[/attachimg]");
                // Re-read because the newline just inserted may have moved the selection.
                cursorPosition = getSelectionStart() < 0 ? 0 : getSelectionStart();
                AttachImageSpan mImageSpan = new AttachImageSpan(getContext(), mBitmap);
                // The span covers the leading space and the tag, so the whole tag text is drawn as
                // the thumbnail.
                mSpanString.setSpan(mImageSpan, 0, mSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editable.insert(cursorPosition, mSpanString);
                setText(editable);
                // Puts the cursor right after the inserted tag, so the optional trailing newline
                // and any later insert follow the image.
                setSelection(cursorPosition + mSpanString.length());
                //按需在图片后面添加换行
                if (beforeImage) getText().insert(getSelectionStart(), NEWLINE.toString());
                handles = true;
            }
        }

        if (!handles) {
            ToastUtil.showTextToast("\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
        }
    }

    /**
     * For example, "a[attachimg]x[/attachimg]b" appends "a", inserts image x, then appends "b". It
     * passes false to insertImage, so no newlines are added around pasted images.
     */
    public void pasteContent(String input) {
        Pattern p = Pattern.compile("\\[attachimg\\].*?\\[\\/attachimg\\]");
        Matcher m = p.matcher(input);

        int lastIndex = 0;
        while (m.find()) {
            int start = m.start();
            int end = m.end();

            String group = m.group();
            String path = extractPath(group, 2, 3);

            // 插入文本
            append(input.substring(lastIndex, start));
            // lastIndex marks where the previous tag ended, so the next plain run starts there.
            lastIndex = end;

            // 插入图片
            insertImage(Uri.parse(path), false);
        }

        // 插入剩余文本
        append(input.substring(lastIndex, input.length()));
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            // Handler() binds to the calling thread's looper; the read runs one second later,
            // while super below still performs the default paste.
            new Handler().postDelayed(() -> pasteFromClipboard(), 1000);
        }

        return super.onTextContextMenuItem(id);
    }
}
