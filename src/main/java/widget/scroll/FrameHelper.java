package widget.scroll;

import android.view.View;

/**
 * A helper for posting {@link Runnable} targeting each frame.
 * 
 * <p>This is implemented simply by posting the {@link Runnable} with a delay of one frame at
 * 60 frames per second. No true vsync is used.
 */
public class FrameHelper {

  public static void postFrame(View host, Runnable frame) {
    // Integer division gives 16 ms, so posts run at about 62.5 per second, not 60.
    host.postDelayed(frame, 1000 / 60);  // 60 FPS
  }
  
}
