package scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller for ViewPager's page animation. Once setDuration is called every scroll lasts that
 * long, whatever the pager asks for; until then the pager's own durations are kept.
 * (getDuration is Scroller's: the length of the current or last scroll.)
 */
public class DurationScroller extends Scroller {
    private int fixedDuration = -1;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        fixedDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, fixedDuration >= 0 ? fixedDuration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (fixedDuration >= 0) {
            super.startScroll(startX, startY, dx, dy, fixedDuration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }
}
