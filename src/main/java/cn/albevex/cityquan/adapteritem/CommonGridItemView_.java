/*
 * Subclass of CommonGridItemView that inflates the grid cell layout and finds its image view. The
 * constructor keeps itemSize through the base constructor and then registers this view on a
 * private notifier, swapping the shared notifier in and back out. The first onFinishInflate
 * inflates the cell layout and fires the notifier, and onViewChanged then assigns imageView.
 * create calls onFinishInflate right away so that bindData can use the view; the inflated flag
 * blocks a second inflate.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import cn.albevex.cityquan.http.view.HttpImageView;

import com.lorvotia.activity.R;

public final class CommonGridItemView_ extends CommonGridItemView
    implements HasViews, OnViewChangedListener {

  /**
   * Keeps repeat onFinishInflate calls from inflating the layout twice.
   */
  private boolean inflated = false;

  private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

  public CommonGridItemView_(Context context, int itemSize) {
    super(context, itemSize);
    initViews();
  }

  private void initViews() {
    // Makes viewBinder the shared notifier while this view registers, then restores the previous
    // one.
    final OnViewChangedNotifier injectBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(injectBinder);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;
      View.inflate(getContext(), R.layout.griditem_common, this);
      viewBinder.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(final HasViews finder) {
    imageView = (HttpImageView) finder.internalFindViewById(R.id.imageView);
  }

  /**
   * A view built in code gets no inflate callback, so create runs it itself.
   */
  public static CommonGridItemView create(Context cxt, int itemSize) {
    CommonGridItemView_ e = new CommonGridItemView_(cxt, itemSize);
    e.onFinishInflate();
    return e;
  }

}
