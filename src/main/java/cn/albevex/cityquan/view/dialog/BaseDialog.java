/*
 * Base dialog that keeps its own copy of the outside-touch cancel flag. A view inside the layout,
 * such as a full-screen backdrop, can then cancel the dialog on click, but only while that flag is
 * true.
 */
package cn.albevex.cityquan.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框
 */
public abstract class BaseDialog extends Dialog {

  /**
   * Mirrors the last value passed to setCanceledOnTouchOutside, and stays false until that method
   * is called.
   */
  private boolean canceledOnTouchOutside;

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
    super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    this.canceledOnTouchOutside = canceledOnTouchOutside;
  }

  /**
   * 为指定的外部区域 View 设置点击监听，允许触摸外部取消时，点击该区域会取消对话框。
   *
   * @param cancelOnTouchOutside 外部区域的触摸是否取消对话框
   * @param outsideViewId 外部区域 View Id
   */
  public void bindCancelView(boolean cancelOnTouchOutside, int outsideViewId) {
    setCanceledOnTouchOutside(cancelOnTouchOutside);
    // setContentView must run first, because the id is looked up in the content view; an id that
    // is not in the layout gives null here.
    findViewById(outsideViewId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getCanceledOnTouchOutside(BaseDialog.this)) {
          cancel();
        }
      }
    });
  }

  private static boolean getCanceledOnTouchOutside(BaseDialog dialog) {
    return dialog.canceledOnTouchOutside;
  }

}
