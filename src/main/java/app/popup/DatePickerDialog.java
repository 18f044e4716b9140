/*
 * Builds the whole popup in code: a full-screen window whose dimmed upper part closes it on touch,
 * and whose white bottom panel holds a cancel/title/OK bar over three equal wheels. A
 * DatePickerController drives the wheels within the given range. OK reads its selection and
 * reports it before closing; cancel just closes.
 */
package app.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.util.DatePickerController;
import cn.albevex.cityquan.view.WheelView;

import com.lorvotia.activity.R;

import java.util.Calendar;

/**
 * Bottom popup with year, month and day wheels limited to startDate..endDate. OK reports the
 * date as "yyyy-MM-dd" through OnSelectListener.onDateSelected.
 */
public class DatePickerDialog extends BasePopup {
    private final String defaultDate;
    private final Calendar startDate;
    private final Calendar endDate;
    /**
     * Created in initView, so loadData and the OK button can rely on it, since init always runs
     * initView first.
     */
    private DatePickerController controller;

    /**
     * @param defaultDate the date selected first, "yyyy-M-d"; an empty one selects endDate
     */
    public DatePickerDialog(Activity activity, View anchorView, String title, String defaultDate,
                            Calendar startDate, Calendar endDate) {
        // The fields are assigned before init() because initView reads title and loadData reads
        // defaultDate; the base constructor does not call init.
        super(activity);
        this.anchorView = anchorView;
        this.title = title;
        this.defaultDate = defaultDate;
        this.startDate = startDate;
        this.endDate = endDate;
        init();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: at density 1.5, 5 dp is 7.5, plus 0.5
     * gives 8.0, which truncates to 8.
     */
    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView createButton(int textId) {
        TextView button = new TextView(context);
        button.setText(textId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(context.getResources().getColor(R.color.common));
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    @Override
    protected void initView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 makes this view fill all the space above the panel. Its touches
        // go to BasePopup.onTouch, which dismisses the popup on release.
        backgroundView = new View(context);
        backgroundView.setBackgroundColor(0x80000000);
        backgroundView.setOnTouchListener(this);
        root.addView(backgroundView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable, so the panel consumes touches on its own empty areas.
        panel.setClickable(true);
        // wrapView is the view that BasePopup slides in and out.
        wrapView = panel;
        root.addView(panel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(R.string.widget_popup_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        // Weight 1 lets the title take the width left between the two buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView ok = createButton(R.string.widget_popup_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, OK only closes the popup.
                if (onSelectListener != null) {
                    onSelectListener.onDateSelected(controller.getSelectedDate());
                }
                dismiss();
            }
        });
        bar.addView(ok, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        WheelView yearWheel = new WheelView(context);
        WheelView monthWheel = new WheelView(context);
        WheelView dayWheel = new WheelView(context);
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Made after the wheels exist, since it is given all three.
        controller = new DatePickerController(context, yearWheel, monthWheel, dayWheel, startDate, endDate);

        // Full-screen, so the dimmed background covers the whole screen.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A background lets the back key close the focusable popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        // Touches are handled inside the window by the background view, not as outside touches.
        popupWindow.setOutsideTouchable(false);
    }

    @Override
    protected void loadData() {
        // Sets the wheels to defaultDate within the range.
        controller.initWithDate(defaultDate);
    }
}
