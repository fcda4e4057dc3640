/*
 * refresh makes the current activity's window redraw and lay out again. processEvents is a fixed
 * 10 ms sleep, meant to be called over and over in a waiting loop.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

/**
 * Screen refresh helpers.
 */
public final class ViewUtils {
   /** Asks the current window to redraw itself at once (after a view was added or changed). */
   public static void refresh() {
      Activity activity = ActivityContext.getCurrentActivity();
      // Does nothing when no activity is current or it has no window yet.
      if (activity != null && activity.getWindow() != null) {
         View decor = activity.getWindow().getDecorView();
         decor.invalidate();
         decor.requestLayout();
      }
   }

   /** Lets the threads that feed the UI go on for a moment while the caller waits for them (one wait step). */
   public static void processEvents() {
      SystemClock.sleep(10);
   }

   private ViewUtils() {
   }
}
