/*
 * Gives callers a small scroller abstraction over Android's OverScroller. create always returns
 * the private OverScrollerScroller, which forwards each call with its arguments unchanged;
 * getCurrentX and getCurrentY map to getCurrX and getCurrY. As with OverScroller, start a fling,
 * then call computeScrollOffset on each frame and read the current position while it returns true.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * Wraps {@link OverScroller} with identical usage.
 */
public abstract class Scroller {
  
  public static Scroller create(Context context) {
    return new OverScrollerScroller(context);
  }
  
  public abstract void forceFinished(boolean finished);
  public abstract void fling(int startX, int startY, int velocityX, int velocityY, 
      int minX, int maxX, int minY, int maxY, int overX, int overY);
  public abstract boolean computeScrollOffset();
  public abstract int getCurrentX();
  public abstract int getCurrentY();
  
  /**
   * TargetApi only silences the lint API-level check for OverScroller; it adds no runtime guard
   * for older platforms.
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private static class OverScrollerScroller extends Scroller {
    
    private OverScroller scroller;
    
    public OverScrollerScroller(Context context) {
      scroller = new OverScroller(context);
    }
    
    @Override
    public void forceFinished(boolean finished) {
      scroller.forceFinished(finished);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, 
        int minX, int maxX, int minY, int maxY, int overX, int overY) {
      scroller.fling(startX, startY, velocityX, velocityY, 
          minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public boolean computeScrollOffset() {
      return scroller.computeScrollOffset();
    }

    @Override
    public int getCurrentX() {
      return scroller.getCurrX();
    }

    @Override
    public int getCurrentY() {
      return scroller.getCurrY();
    }
    
  }
  
}
