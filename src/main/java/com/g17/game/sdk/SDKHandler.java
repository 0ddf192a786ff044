/*
 * Keeps at most one pending "hide" runnable on a static Handler, due three seconds later. Starting
 * a new one cancels the old one; onPause removes the pending post but keeps the runnable, and
 * onResume posts it again with a fresh full delay.
 */
package com.g17.game.sdk;

import android.os.Handler;

public class SDKHandler {
	private static final int HIDE_DELAY = 3 * 1000;
	
  private static Handler handler = new Handler();

  private static Runnable mDelayHideRunnable = null;

  public static void onPause() {
    if (mDelayHideRunnable != null) {
      handler.removeCallbacks(mDelayHideRunnable);
    }
  }

  public static void onResume() {
    if (mDelayHideRunnable != null) {
      handler.postDelayed(mDelayHideRunnable, HIDE_DELAY);
    }
  }

  public static void startDelayHide(Runnable runnable) {
    if (mDelayHideRunnable != null) {
      cancelDelayHide();
    }
    mDelayHideRunnable = runnable;
    handler.postDelayed(mDelayHideRunnable, HIDE_DELAY);
  }

  public static void cancelDelayHide() {
    handler.removeCallbacks(mDelayHideRunnable);
    mDelayHideRunnable = null;
  }
}
