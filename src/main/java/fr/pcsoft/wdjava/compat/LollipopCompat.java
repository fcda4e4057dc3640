/*
 * Lollipop overrides that flatten the window decor view, colour the status bar and set a
 * navigation icon on a Toolbar.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toolbar;

public class LollipopCompat extends JellyBeanMr1Compat
{
  @Override
  public void clearElevation(Activity activity)
  {
    Window window = activity.getWindow();
    View decorView = window != null ? window.getDecorView() : null;
    if (decorView != null)
    {
      // Elevation, Z and outline clipping are all reset so the decor view is drawn flat.
      decorView.setElevation(0);
      decorView.setZ(0);
      decorView.setClipToOutline(false);
    }
  }

  @Override
  public void setStatusBarColor(Window window, int color)
  {
    // -2 means no custom colour: the flag that lets the window draw the system bar backgrounds is
    // cleared and no colour is set; any other value sets the flag first and then applies the
    // colour.
    if (color == -2)
    {
      window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
    else
    {
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(color);
    }
  }

  @Override
  public void setNavigationIcon(View view, Drawable icon)
  {
    // Only android.widget.Toolbar is handled; any other view is ignored.
    if (view instanceof Toolbar)
    {
      ((Toolbar)view).setNavigationIcon(icon);
    }
  }
}
