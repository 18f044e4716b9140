/*
 * Bottom-sheet dialog with two optional action buttons and a cancel button over a translucent
 * backdrop. The constructors inflate the layout and wire every click before any setter runs.
 * show() fades the backdrop in and slides the bottom group up; dismiss() plays the reverse and
 * then runs the real dismiss on a posted callback. Action buttons call their listener, then turn
 * the exit animation off and cancel, so they close at once. The cancel button and the backdrop
 * close through the animated path.
 */
package cn.albevex.cityquan.view.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorvotia.activity.R;

/**
 * 弹出按钮对话框
 */
public class PopupButtonsDialog extends BaseDialog {

  private View outsideView;
  private View bottomGroup;
  private View button1;
  private View button2;
  private TextView button1TextView;
  private TextView button2TextView;
  private TextView cancelButton;

  /**
   * Stops a second dismiss from restarting the exit animation; once this is true, dismiss calls go
   * straight to the platform dismiss.
   */
  private boolean dismissing = false;

  /**
   * Only the action buttons clear this, so they close without the exit animation.
   */
  private boolean dismissAnimated = true;

  private View.OnClickListener positiveListener;
  private View.OnClickListener negativeListener;

  public PopupButtonsDialog(Context context) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar);
    initViews();
  }

  public PopupButtonsDialog(Context context, int themeResId) {
    super(context, themeResId);
    initViews();
  }

  private void initViews() {
    // The layout must be in place before bindCancelView and the lookups below, which search it by
    // id.
    setContentView(R.layout.dialog_popup_buttons);
    setCancelable(true);
    bindCancelView(true, R.id.dialog_outside_view);

    outsideView = findViewById(R.id.dialog_outside_view);

    bottomGroup = findViewById(R.id.dialog_bottom_group);

    button1 = findViewById(R.id.button_1);
    button2 = findViewById(R.id.button_2);
    button1TextView = (TextView) findViewById(R.id.button_1_text_view);
    button2TextView = (TextView) findViewById(R.id.button_2_text_view);

    button1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (positiveListener != null) {
          positiveListener.onClick(v);
        }
        // Cleared after the listener, so the listener runs while the dialog is still showing;
        // cancel then ends in the unanimated branch of dismiss.
        dismissAnimated = false;
        cancel();
      }
    });

    button2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (negativeListener != null) {
          negativeListener.onClick(v);
        }
        dismissAnimated = false;
        cancel();
      }
    });

    cancelButton = (TextView) findViewById(R.id.cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cancel();
      }
    });
  }

  @Override
  public void dismiss() {
    // cancel() also arrives here, so closes from the backdrop, the cancel button and the back key
    // all animate.
    if (!dismissing && dismissAnimated) {
      dismissing = true;
      final View dialogGroup = findViewById(R.id.dialog_group);
      Animation fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
      outsideView.startAnimation(fadeOutAnimation);

      Animation pushUpOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out);
      bottomGroup.startAnimation(pushUpOutAnimation);

      pushUpOutAnimation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Hiding the group keeps it from being drawn back at its resting place between the end
          // of the animation and the real dismiss.
          dialogGroup.setVisibility(View.GONE);
          // The real dismiss is posted so it runs after this animation callback returns, on the
          // looper of the thread that built the Handler.
          new Handler().post(new Runnable() {
            @Override
            public void run() {
              PopupButtonsDialog.super.dismiss();
              bottomGroup.clearAnimation();
              outsideView.clearAnimation();
            }
          });
        }
      });
    } else {
      super.dismiss();
    }
  }

  public void setPositiveButton(int resid, View.OnClickListener listener) {
    this.positiveListener = listener;
    // Each setter replaces the earlier listener for its button and makes that button visible.
    button1.setVisibility(View.VISIBLE);
    button1TextView.setText(resid);
  }

  public void setPositiveButton(String text, View.OnClickListener listener) {
    this.positiveListener = listener;
    button1.setVisibility(View.VISIBLE);
    button1TextView.setText(text);
  }

  public void setNegativeButton(int resid, View.OnClickListener listener) {
    this.negativeListener = listener;
    button2.setVisibility(View.VISIBLE);
    button2TextView.setText(resid);
  }

  public void setNegativeButton(String text, View.OnClickListener listener) {
    this.negativeListener = listener;

    button2.setVisibility(View.VISIBLE);
    button2TextView.setText(text);
  }

  public void setCancelButton(String text) {
    setCancelButton(text, null);
  }

  /**
   * A non-null listener replaces the default one that cancels the dialog, so it must close the
   * dialog itself; null keeps the default.
   */
  public void setCancelButton(String text, View.OnClickListener listener) {
    cancelButton.setText(text);
    if (listener != null) {
      cancelButton.setOnClickListener(listener);
    }
  }

  @Override
  public void show() {
    super.show();
    // Made visible again because an animated dismiss leaves the group GONE.
    findViewById(R.id.dialog_group).setVisibility(View.VISIBLE);

    Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    outsideView.startAnimation(fadeInAnimation);

    Animation pushUpInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
    bottomGroup.startAnimation(pushUpInAnimation);

    pushUpInAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Clearing after the enter animations leaves both views at their laid-out place with no
        // animation attached.
        bottomGroup.clearAnimation();
        outsideView.clearAnimation();
      }
    });
  }
}
