/*
 * Switches an activity between the soft keyboard and an emoji panel for one or more EditTexts. A
 * subclass calls bindInput or bindInputs once its views exist. That call stores the root layout,
 * panel and toggle button, hides the panel, and hooks emoji clicks, input taps and focus, the
 * toggle, and keyboard show or hide events. Emoji input goes to currentInput, the last focused
 * field. While the keyboard and panel swap, the window is held at ADJUST_NOTHING and set back to
 * ADJUST_RESIZE after postDelay ms so the layout does not jump.
 */
package cn.albevex.cityquan.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.view.ResizeRelativeLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.ArrayList;

/**
 * 带表情界面的activity
 */
public class InputFaceActivity extends SwipeActivity {

    private ResizeRelativeLayout rootLayout;
    private FaceRelativeLayout faceLayout;// 表情界面
    private EditText currentInput;// 当前输入框
    private View faceButton;

    /**
     * Time at which switchToKeyboard asked for the keyboard, or 0 when no measurement is pending.
     */
    private long pendingShowTime = 0;
    /**
     * Static, so a delay measured in one instance carries over to later instances of this class
     * and its subclasses.
     */
    private static long postDelay = 200;// 弹出软键盘延迟

    protected void bindInput(ResizeRelativeLayout rootLayout, FaceRelativeLayout faceLayout, View faceButton, EditText input) {
        ArrayList<EditText> inputs = new ArrayList<EditText>();
        inputs.add(input);
        bindInputs(rootLayout, faceLayout, faceButton, new ArrayList<EditText>(inputs));
    }

    /**
     * inputs must hold at least one EditText, because the first one is focused at once and an
     * empty list throws on get(0). Call this before switchToKeyboard or toggleFace, which read
     * faceLayout and faceButton without null checks.
     */
    protected void bindInputs(ResizeRelativeLayout rootLayout, FaceRelativeLayout faceLayout, View faceButton, ArrayList<EditText> inputs) {
        this.rootLayout = rootLayout;
        this.faceLayout = faceLayout;
        this.faceButton = faceButton;

        // 默认为第一个EditText
        setCurrentInput(inputs.get(0));
        // 初始化状态
        setFacePanelVisible(false);
        // 绑定表情点击事件
        this.faceLayout.setmOnEmojiconClickedListener(new FaceRelativeLayout.EmojiconClickListener() {

            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                InputFaceActivity.this.faceLayout.input(currentInput, emojicon);
            }

            @Override
            public void onBackspaceClicked(View view) {
                InputFaceActivity.this.faceLayout.backspace(currentInput);
            }

        });

        // 绑定输入框事件
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToKeyboard();
            }
        };
        for (final EditText input : inputs) {
            input.setOnClickListener(switchListener);
            input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focusing a field switches from the panel to the keyboard and sends later
                    // emoji input to that field.
                    if (hasFocus) {
                        switchToKeyboard();
                        setCurrentInput(input);
                    }
                }
            });
        }

        // 绑定表情输入事件
        this.faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFace();
            }
        });

        // 绑定键盘状态监听事件
        rootLayout.setKeyBordStateListener(new ResizeRelativeLayout.KeyBoardStateListener() {

            @Override
            public void onKeyboardStateChanged(boolean shown) {
                if (shown && pendingShowTime > 0) {
                    // Learns the keyboard's show latency minus 20 ms for later delays; e.g. a
                    // request at time t shown at t+320 gives a postDelay of 300. Clearing
                    // pendingShowTime stops later show events from measuring again.
                    postDelay = System.currentTimeMillis() - pendingShowTime - 20;
                    pendingShowTime = 0;
                }
                final boolean faceShown = InputFaceActivity.this.faceLayout.getVisibility() == View.VISIBLE;
                if (shown) {
                    onFacePanelChanged(true);
                } else if (!faceShown) {
                    onFacePanelChanged(false);
                }
                // Both being up at once means the keyboard opened over the panel, so the panel is
                // hidden.
                if (shown && faceShown) {
                    // fix onloading keyboard while face layout visible problem
                    setFacePanelVisible(false);
                }
            }
        });
    }

    /**
     * soft keyboard is shown in the view
     */
    public boolean isKeyboardVisible() {
        if (rootLayout != null) {
            return rootLayout.isKeyboardShown();
        }
        return false;
    }

    protected void switchToKeyboard() {
        pendingShowTime = 0;
        final boolean faceShown = faceLayout.getVisibility() == View.VISIBLE;
        // With the panel hidden, only the request time is recorded so the next keyboard-shown
        // event can measure postDelay, and the window mode is left alone.
        if (!faceShown) {
            pendingShowTime = System.currentTimeMillis();
            // 弹出键盘
            return;
        }

        // With the panel up, resizing is frozen so the keyboard opening over the panel does not
        // relayout the screen. After postDelay, resizing is restored and the panel is hidden.
        // pendingShowTime stays 0 on this path, so the delay is not measured again.
        setSoftInputMode2(false);

        // 弹出键盘
        faceLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // postDelayed
                // modifyInputMode
                // will
                // rerun
                // onMeasure
                // &
                // onLayout, and
                // current
                // row will
                // be
                // redraw on
                // its
                // previous
                // location.
                setSoftInputMode2(true);
                setFacePanelVisible(false);
            }
        }, postDelay);
    }

    protected void toggleFace() {
        // The button's selected state mirrors panel visibility, as set in setFacePanelVisible.
        if (faceButton.isSelected()) {
            switchToKeyboard();
            AndroidUtils.focusAndShowKeyboard(currentInput);
        } else {
            setFacePanelVisible(true);
            // 移除原来的键盘
            if (isKeyboardVisible()) {
                // Freezing resizing before hiding the keyboard keeps the panel from jumping while
                // the keyboard slides away.
                setSoftInputMode2(false);
                AndroidUtils.hideKeyboardFromContext(InputFaceActivity.this);
                faceLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // postDelayed
                        // modifyInputMode
                        // will
                        // rerun
                        // onMeasure
                        // &
                        // onLayout, and
                        // current
                        // row will
                        // be
                        // redraw on
                        // its
                        // previous
                        // location.
                        setSoftInputMode2(true);
                    }
                }, postDelay);
            }
        }
    }

    /**
     * Empty hook for subclasses. It is called with true when the keyboard or panel opens, and with
     * false only once neither is shown.
     */
    protected void onFacePanelChanged(boolean shown) {

    }

    /**
     * 设置当前输入框，以供表情选择
     *
     * @param input
     */
    public void setCurrentInput(EditText input) {
        currentInput = input;
        input.requestFocus();
    }

    /**
     * set soft input mode for activity' s window
     *
     * @param isResize isResize
     */
    protected void setSoftInputMode2(boolean isResize) {
        int softInputMode = (isResize ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        getWindow().setSoftInputMode(softInputMode);
    }

    protected void setFacePanelVisible(final boolean visible) {
        if (visible) {
            // The hook runs before the null check, so subclasses are notified even when no panel
            // is bound.
            onFacePanelChanged(true);
        } else {
            if (!isKeyboardVisible()) {
                // keyboard hidding
                onFacePanelChanged(false);
            }
        }
        if (faceLayout == null)
            return;

        faceButton.setSelected(visible);
        faceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        faceLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the height is read after the visibility change has been laid out; it
                // is 0 when the panel is hidden.
                faceLayoutHeight = visible ? faceLayout.getHeight() : 0;

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel and only leaves the screen when the panel is already
        // hidden.
        if (faceLayout != null && faceLayout.getVisibility() == View.VISIBLE) {
            setFacePanelVisible(false);
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Restores resizing in case the activity stops before a delayed restore has run.
        setSoftInputMode2(true);
    }
}
