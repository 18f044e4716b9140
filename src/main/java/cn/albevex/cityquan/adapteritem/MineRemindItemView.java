/*
 * Shows a reminder as a row with an HTML note, an author, a relative time and an avatar that
 * carries a tip badge. It uses the message layout that MineRemindItemView_ inflates.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import cn.albevex.cityquan.bean.RemindBean;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.HtmlImageGetter;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.view.TipHttpImageView;

import app.request.RequestManager;

public class MineRemindItemView extends AdapterItemView {

    TextView contentText;
    TextView authorText;
    TextView dateText;
    TipHttpImageView avatarImage;

    public MineRemindItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        RemindBean bean = (RemindBean) data;
        // The note is parsed as HTML, with image tags loaded through HtmlImageGetter into
        // contentText and no tag handler given.
        Spanned spannedNote = Html.fromHtml(bean.getNote(), new HtmlImageGetter(contentText, context), null);
        contentText.setText(spannedNote);
        authorText.setText(bean.getAuthor());
        dateText.setText(TimeUtils.formatRelativeTime(bean.getDateline()));
        avatarImage.setImageUrl(bean.getAvatar(), RequestManager.getInstance(context).getImageLoader());
        // The badge is on for any isnew value other than "0", including null.
        avatarImage.setTipOn(!"0".equals(bean.getIsnew()));
    }
}
