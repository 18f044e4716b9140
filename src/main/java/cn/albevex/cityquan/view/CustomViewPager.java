/*
 * ViewPager with three changes. scrollTo can be switched off with setScanScroll, touch handling
 * runs only while the view is enabled, and setOnPageChangeListener adds to a list instead of
 * replacing the listener. One internal listener, installed with the superclass the first time a
 * non-null listener arrives, forwards each page event to every listener in the list, in the order
 * they were added.
 */
package cn.albevex.cityquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class CustomViewPager extends ViewPager {

	private ArrayList<OnPageChangeListener> listeners;
    private OnPageChangeListener internalListener;
    
    private boolean scanScroll = true;
	
	public CustomViewPager(Context context) {
		super(context);
		listeners = new ArrayList<OnPageChangeListener>();
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		listeners = new ArrayList<OnPageChangeListener>();
	}

	@Override
    public void scrollTo(int x, int y) {
		// With scanScroll false, every scrollTo call is dropped and the visible scroll offset does
		// not move.
		if (scanScroll) {
			super.scrollTo(x, y);
		}
    }
	
	public void setScanScroll(boolean scanScroll) {
		this.scanScroll = scanScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, false is returned without calling the superclass, so the pager neither
		// intercepts nor handles swipes.
		return isEnabled() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return isEnabled() && super.onTouchEvent(ev);
	}
	
	@Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        if (listener == null) {
            // Null clears every listener but leaves the internal forwarder installed, so listeners
            // added later receive events again. Adding the same listener twice makes it run twice
            // per event.
            listeners.clear();
        } else {
            listeners.add(listener);
            if (internalListener == null) {
                // forwards every page event to all registered listeners
                internalListener = new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        for (OnPageChangeListener pageListener : listeners) {
                            pageListener.onPageScrolled(position,positionOffset,positionOffsetPixels);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        for (OnPageChangeListener pageListener : listeners) {
                            pageListener.onPageScrollStateChanged(state);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        for (OnPageChangeListener pageListener : listeners) {
                            pageListener.onPageSelected(position);
                        }
                    }
                };
                super.setOnPageChangeListener(internalListener);
            }
        }
    }
}
