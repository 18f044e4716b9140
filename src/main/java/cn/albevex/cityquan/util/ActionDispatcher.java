/*
 * Lazily creates one shared dispatcher whose runWithCallback calls the callback's onComplete right
 * away on the calling thread.
 */
package cn.albevex.cityquan.util;

import android.content.Context;

public class ActionDispatcher
{
  private static ActionDispatcher instance;

  private ActionDispatcher()
  {
  }

  public static ActionDispatcher getInstance()
  {
    if (instance == null) {
      instance = new ActionDispatcher();
    }
    return instance;
  }

  public void runWithCallback(Context context, Callback2 callback)
  {
    // The context is never read, and onComplete runs before this method returns.
    callback.onComplete();
  }

  public static abstract interface Callback2
  {
    public abstract void onComplete();
  }
}
