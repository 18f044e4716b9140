/*
 * An ImageView that sizes itself either to a fixed width and height or to a ratio derived from one
 * measured side. The ratio comes from the dimension_ratio attribute at construction or from the
 * width and height setters. onMeasure applies it after the normal measurement. The mode and ratio
 * survive state save and restore through SavedState.
 */
package cn.albevex.sdk.ad.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.albevex.sdk.R;

public class DimRatioImageView extends ImageView {

  /**
   * Either "w" (height follows width) or "h" (width follows height); any other value leaves the
   * normal measurement untouched.
   */
  private String ratioMode;
  private float ratio = 1f;

  /**
   * The fixed size applies only when both values are positive, and it then overrides the ratio.
   */
  private int fixedWidth = -1;
  private int fixedHeight = -1;


  public DimRatioImageView(Context context) {
    this(context, null);
  }

  public DimRatioImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DimRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DimRatioImageView, defStyleAttr, 0);
    parseRatio(array.getString(R.styleable.DimRatioImageView_dimension_ratio));
    array.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measuring normally first makes getMeasuredWidth and getMeasuredHeight valid for the ratio
    // step below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (hasFixedSize()) {
      setMeasuredDimension(fixedWidth, fixedHeight);
    } else if (!TextUtils.isEmpty(ratioMode)) {
      if (ratioMode.equalsIgnoreCase("w")) {
        int w = getMeasuredWidth();
        // Example: "w,2:1" gives ratio 2, so a measured width of 300 yields a height of 150.
        setMeasuredDimension(w, (int) (w / ratio));
      } else if (ratioMode.equalsIgnoreCase("h")) {
        int h = getMeasuredHeight();
        setMeasuredDimension((int) (h / ratio), h);
      }
    }
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    SavedState savedState = (SavedState) state;
    super.onRestoreInstanceState(savedState.getSuperState());
    ratioMode = savedState.ratioMode;
    ratio = savedState.ratio;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superParcel = super.onSaveInstanceState();
    SavedState savedState = new SavedState(superParcel);
    savedState.ratioMode = ratioMode;
    savedState.ratio = ratio;
    return savedState;
  }

  public void setHeightDimRatio(float heightDimRatio) {
    applyRatio(heightDimRatio, "h");
  }

  public void setWidthDimRatio(float widthDimRatio) {
    applyRatio(widthDimRatio, "w");
  }

  /**
   * Negative ratios are clamped to 0. No layout pass is requested while a fixed size is set,
   * because the ratio would not be used then.
   */
  private void applyRatio(float r, String mode) {
    if (r < 0) {
      ratio = 0f;
    } else {
      ratio = r;
    }
    ratioMode = mode;
    if (!hasFixedSize())
      requestLayout();
  }

  /**
   * Passing a non-positive width or height turns the fixed size off, so the ratio mode applies
   * again on the next layout.
   */
  public void setFixedSize(int width, int height) {
    fixedWidth = width;
    fixedHeight = height;
    requestLayout();
  }

  // Expected format: "<mode>,<numerator>:<denominator>", e.g. "w,16:9"
  private void parseRatio(String dimensionRatio) {
    // Strings without exactly one comma and one colon are ignored. If the numbers fail to parse,
    // the mode is still set but ratio keeps its current value.
    if (!TextUtils.isEmpty(dimensionRatio)) {
      String[] parts = dimensionRatio.split(",");
      if (parts.length == 2) {
        String srcRatio = parts[1];
        String[] ratioParts = srcRatio.split(":");
        if (ratioParts.length == 2) {
          ratioMode = parts[0];
          try {
            // Casting the numerator first forces float division, so "16:9" gives about 1.78 rather
            // than 1.
            ratio = (float) Integer.parseInt(ratioParts[0]) / Integer.parseInt(ratioParts[1]);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  private boolean hasFixedSize() {
    return fixedWidth > 0 && fixedHeight > 0;
  }

  static class SavedState extends BaseSavedState {
    float ratio = 1f;
    String ratioMode;

    /**
     * Fields are read in the same order writeToParcel writes them: mode first, then ratio.
     */
    public SavedState(Parcel source) {
      super(source);
      ratioMode = source.readString();
      ratio = source.readFloat();
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(ratioMode);
      dest.writeFloat(ratio);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel source) {
        return new SavedState(source);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
  }
}
