/*
 * Take-photo button handler that starts SelectPhotoActivity with the boolean flag true, passing
 * its callback's context, tag id and tag name.
 */
package cn.albevex.cityquan.activity;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener{
    final PhotoChoiceCallback callback;

    TakePhotoClickListener(PhotoChoiceCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        SelectPhotoActivity.start(callback.context, true, callback.tagId, callback.tagName);
    }
}
