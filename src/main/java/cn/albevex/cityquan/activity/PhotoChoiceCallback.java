/*
 * Callback that, on completion, shows a two-button dialog to take or pick a photo; each button's
 * listener reads the context and tag fields held here to start SelectPhotoActivity.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;

import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;

import com.lorvotia.activity.R;

class PhotoChoiceCallback implements ActionDispatcher.Callback2 {

    final Context context;

    /**
     * tagId and tagName are null when WriteYeahActivity.start opens the flow with no default tag.
     */
    final String tagId;

    final String tagName;

    PhotoChoiceCallback(Context context, String tagId, String tagName) {
        this.context = context;
        this.tagId = tagId;
        this.tagName = tagName;
    }


    @Override
    public void onComplete() {
        PopupButtonsDialog dlg = new PopupButtonsDialog(context);

        dlg.setPositiveButton(R.string.take_photo, new TakePhotoClickListener(this));
        dlg.setNegativeButton(R.string.pick_photo, new PickPhotoClickListener(this));

        dlg.show();
    }
}
