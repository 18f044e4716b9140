package cn.albevex.cityquan.view.auto;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lorvotia.activity.R;

import java.util.ArrayList;

/** 实现内容字级别自适应控件大小
 */
public class AutofitTextHelper {

    public interface OnTextResizeListener {

        /**
         * Called when the resize text occur
         *
         */
        void onTextResize(float newSize, float oldSize);
    }

    private TextPaint textPaint;

    private TextView textView;

    /** The maximum text size to end at each
     */
    private float maxTextSize;

    /** The minimum text size to start at
     */
    private float minTextSize;

    /** How precise we want to be when reaching the target textWidth size
     */
    private float precision;

    /** Whether auto-fitting is enabled or disabled.
     */
    private boolean enabled;

    /** Maximum number of lines
     */
    private int maxLines;

    /** If the text is being resized
     */
    private boolean resizing;

    /** The original text size
     */
    private float originalTextSize;

    /** Text resize listeners
     */
    private ArrayList<OnTextResizeListener> listeners;

    /** The TextWatcher
     */
    private TextWatcher textWatcher = new AutofitTextWatcher();

    /** The LayoutChangeListener
     */
    private View.OnLayoutChangeListener layoutChangeListener = new AutofitLayoutListener();

    /**
     * Builds a helper for one TextView. Sizes are kept in pixels, and the fitting range starts as
     * [8sp in px, current text size], so text is only ever shrunk from the size it was created
     * with. With a scaledDensity of 2, for example, the minimum is 16px.
     */
    private AutofitTextHelper(TextView view) {
        // Get the scaled density
        final float scaledDensity = view.getContext().getResources().getDisplayMetrics().scaledDensity;

        textView = view;
        textPaint = new TextPaint();

        // We need the text size in pixel
        setOriginalTextSize(view.getTextSize());

        // Default values
        maxLines = computeMaxLines(view);
        minTextSize = scaledDensity * 8;
        maxTextSize = originalTextSize;
        precision = 0.5f;
    }

    /**
     * Fits the text once with the current settings and notifies listeners only when the resulting
     * size actually differs. This runs on every text change and every layout change while enabled.
     */
    private void autofit() {
        // Store the current text size
        final float oldTextSize = textView.getTextSize();

        // Flag that we are resizing
        resizing = true;

        // Resize the text so that it fits
        fitTextSize(
                textView, textPaint, minTextSize, maxTextSize, maxLines, precision
        );

        // Flag that we are done resizing
        resizing = false;

        // Retrieve the new text size
        final float newTextSize = textView.getTextSize();

        // Notify if needed
        if (newTextSize != oldTextSize) {
            notifyTextSizeChanged(newTextSize, oldTextSize);
        }
    }

    /** Enables or disables auto resize features.
     *
     */
    public AutofitTextHelper setEnabled(boolean enabled) {
        // Acts only on a real state change, so repeated calls never register the watcher or layout
        // listener twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                // Register the text watcher
                textView.addTextChangedListener(textWatcher);
                // Register the layout change listener
                textView.addOnLayoutChangeListener(layoutChangeListener);
                // Auto size the text
                autofit();
            } else {
                // Unregister the text watcher
                textView.removeTextChangedListener(textWatcher);
                // Unregister the layout change listener
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Revert to the original text size
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }



    /** Sets the minimum text size for the text in pixels
     */
    private void setMinTextSize(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            autofit();
        }
    }

    /** Returns the maximum text size for the text in pixels
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /** Sets the maximum text size for the text in pixels
     */
    private void setMaxTextSize(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            autofit();
        }
    }

    /** Sets the maximum text size in 'sp'.
     */
    public AutofitTextHelper setMaxTextSizeSp(float size) {
        return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Sets the maximum text size using the given unit
     */
    public AutofitTextHelper setMaxTextSizeUnit(int unit, float size) {
        // Use the given unit to get the size in pixel
        final float pixels = TypedValue.applyDimension(unit, size, (textView.getContext()!=null?textView.getContext().getResources():Resources.getSystem()).getDisplayMetrics());

        // Set the  maximum text size in pixels
        setMaxTextSize(pixels);

        return this;
    }

    /** Sets the precision that will be used by this view to fit text
     *
     */
    public AutofitTextHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            autofit();
        }

        return this;
    }

    /** @return Returns the precision used by this view to fit text
     */
    public float getPrecision() {
        return precision;
    }

    /** Sets the minimum text size using the given unit
     */
    public AutofitTextHelper setMinTextSizeUnit(int unit, float size) {
        // Use the given unit to get the size in pixel
        final float pixels = TypedValue.applyDimension(unit, size, (textView.getContext()!=null?textView.getContext().getResources():Resources.getSystem()).getDisplayMetrics());

        // Set the  minimum text size in pixels
        setMinTextSize(pixels);

        return this;
    }

    /** Sets the maximum number of lines.
     */
    public AutofitTextHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            autofit();
        }

        return this;
    }

    /** Register the given listener.
     *
     */
    public AutofitTextHelper addOnTextResizeListener(OnTextResizeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        // Duplicates are not filtered: a listener added twice is notified twice.
        listeners.add(listener);

        return this;
    }

    /** @return Returns the minimum text size for the text in pixels
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /** Sets the original text size in pixels.
     */
    private void setOriginalTextSize(float textSize) {
        // Set the original text size
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
        }
    }

    /**
     * Records the size the owner asked for, converted to pixels. Calls made during a fit are
     * dropped so the fitted size cannot replace it.
     */
    public void setOriginalTextSizeUnit(int unit, float size) {
        if (resizing) {
            // We don't change the original text size while resizing
            return;
        }

        // Use the given unit to get the size in pixel
        final float textSize = TypedValue.applyDimension(unit, size, (textView.getContext()!=null?textView.getContext().getResources():Resources.getSystem()).getDisplayMetrics());

        // Set the original text size
        setOriginalTextSize(textSize);
    }

    /** Resizes the view's text so that it fits its width and line limit.
     *
     */
    private static void fitTextSize(TextView textView, TextPaint textPaint,
                                    float minTextSize, float maxTextSize, int maxLines, float precision) {
        // A non-positive count or Integer.MAX_VALUE means there is no line limit, so the current
        // size is left as is.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        final int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // The view has no usable width yet, for example before its first layout, so nothing is
        // measured. The layout listener fits again once a width exists.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // Measures the transformed text so the line count matches what the view actually
            // draws.
            text = method.getTransformation(text, textView);
        }

        // Get the context
        final Context context = textView.getContext();

        // Get the display metrics
        DisplayMetrics displayMetrics;
        if (context == null) {
            displayMetrics = Resources.getSystem().getDisplayMetrics();
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        // Prepare the text painter
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);

        // Searches only when the text does not fit at the maximum size. Otherwise the maximum is
        // used directly, so the result never exceeds maxTextSize. One-line text is checked by raw
        // width, and multi-line text by wrapped line count.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || measureLineCount(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {

            maxTextSize = searchTextSize(text, textPaint,
                    targetWidth, maxLines, minTextSize, maxTextSize, precision, displayMetrics
            );
        }

        // Clamps so the applied size is never below the minimum, whatever the search returned.
        if (maxTextSize < minTextSize) {
            maxTextSize = minTextSize;
        }

        // Set the text size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    /** Binary search for the text size that fills the target width within the line limit.
     */
    private static float searchTextSize(CharSequence text, TextPaint textPaint,
                                        float targetWidth, int maxLines, float minTextSize, float maxTextSize, float precision,
                                        DisplayMetrics displayMetrics) {
        StaticLayout layout = null;
        float textSize = (minTextSize + maxTextSize) / 2;
        int lineCount;
        texttextSizeloop:
        do {
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so textSize is
            // already in pixels.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

            lineCount = 1;
            // With a single line the line count is fixed at 1, and the width is measured without a
            // StaticLayout.
            if (maxLines != 1) {
                layout = new StaticLayout(text, textPaint, (int) targetWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                lineCount = layout.getLineCount();
            }

            // Too many lines: search the lower half. Once the range is narrower than precision,
            // settle on the minimum.
            if (lineCount > maxLines) {
                if (maxTextSize - minTextSize < precision) {
                    textSize = minTextSize;
                    break texttextSizeloop;
                }

                return searchTextSize(text, textPaint,
                        targetWidth, maxLines, minTextSize, textSize, precision, displayMetrics
                );
            } else if (lineCount < maxLines) {
                return searchTextSize(text, textPaint,
                        targetWidth, maxLines, textSize, maxTextSize, precision, displayMetrics
                );
            }

            // The line count matches maxLines exactly, so the widest line decides the direction.
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }

            // When the range is narrower than precision, the lower bound is returned. That bound
            // is the last size that produced the right line count or width.
            if ((maxTextSize - minTextSize) < precision) {
                textSize = minTextSize;
                break texttextSizeloop;
            } else if (maxLineWidth > targetWidth) {
                return searchTextSize(text, textPaint,
                        targetWidth, maxLines, minTextSize, textSize, precision, displayMetrics
                );
            } else if (maxLineWidth < targetWidth) {
                return searchTextSize(text, textPaint,
                        targetWidth, maxLines, textSize, maxTextSize, precision, displayMetrics
                );
            }

        } while (false);

        return textSize;
    }

    /**
     * Counts wrapped lines at the given pixel size, with spacing multiplier 1, no extra spacing
     * and font padding included. The same settings are used during the search.
     */
    private static int measureLineCount(CharSequence text, TextPaint textPaint,
                                        float textSize, float targetWidth, DisplayMetrics displayMetrics) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

        StaticLayout layout = new StaticLayout(text, textPaint, (int) targetWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    private static int computeMaxLines(TextView view) {
        TransformationMethod method = view.getTransformationMethod();
        // Single-line views report 1 here regardless of their maxLines value.
        if (method != null && method instanceof SingleLineTransformationMethod) {
            // Single line text views ignore the maxLines value and return 1 instead
            return 1;
        } else  {
            return view.getMaxLines();
        }
    }

    private void notifyTextSizeChanged(float newSize, float oldSize) {
        if (listeners == null) {
            return;
        }

        for (OnTextResizeListener listener : listeners) {
            listener.onTextResize(newSize, oldSize);
        }
    }

    private class AutofitTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autofit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class AutofitLayoutListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom
        ) {
            autofit();
        }
    }

    /**
     * Creates the helper and applies the XML values: index 0 is the minimum size, 1 is the
     * precision and 2 is the enabled flag. Each value defaults to the helper's current value when
     * absent.
     */
    public static AutofitTextHelper create(TextView view, AttributeSet attrs, int defStyle) {
        AutofitTextHelper helper = new AutofitTextHelper(view);

        boolean enabled = true;

        if (attrs != null) {
            final Context context = view.getContext();
            // The minimum is read as whole pixels, so the default is truncated to an int.
            final int minTextSize = (int) helper.getMinTextSize();
            final float precision = helper.getPrecision();
            final TypedArray ta = context.obtainStyledAttributes(
                    attrs, R.styleable.AutofitTextView, defStyle, 0
            );

            enabled = ta.getBoolean(2, true);
            final int minTextSizeAttr = ta.getDimensionPixelSize(
                    0, minTextSize
            );
            final float precisionAttr = ta.getFloat(
                    1, precision
            );

            // Recycle
            ta.recycle();

            // Minimum and precision are set before enabling, so the first fit done by setEnabled
            // already uses them.
            helper.setMinTextSizeUnit(TypedValue.COMPLEX_UNIT_PX, minTextSizeAttr)
                    .setPrecision(precisionAttr);
        }

        // Enable auto sizing unless the attributes turned it off
        helper.setEnabled(enabled);

        return helper;
    }



}
