/*
 * Pick-photo button handler that starts SelectPhotoActivity with the boolean flag false, passing
 * its callback's context, tag id and tag name.
 */
package cn.albevex.cityquan.activity;

import android.view.View;

class PickPhotoClickListener implements View.OnClickListener{

    final PhotoChoiceCallback callback;

    PickPhotoClickListener(PhotoChoiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        SelectPhotoActivity.start(callback.context, false, callback.tagId, callback.tagName);
    }
}
