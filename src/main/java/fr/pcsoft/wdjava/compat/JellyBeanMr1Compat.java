/*
 * From Jelly Bean MR1 on, the real screen size comes from Display.getRealSize, which bypasses the
 * reflective path in IceCreamSandwichCompat; requests without forceRealSize go to the parent.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import fr.pcsoft.wdjava.ui.activite.ActivityContext;

public class JellyBeanMr1Compat extends JellyBeanCompat
{
  @Override
  public Point getScreenSize(boolean forceRealSize)
  {
    if (forceRealSize)
    {
      Point size = new Point();
      Activity activity = ActivityContext.getCurrentActivity();
      if (activity != null)
      {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Définition dimensions de la fenêtre
        display.getRealSize(size);
      }
      // Stays at 0,0 when no activity is current.
      return size;
    }

    // Récupération basique des dimensions de la fenêtre
    return super.getScreenSize(forceRealSize);
  }
}
