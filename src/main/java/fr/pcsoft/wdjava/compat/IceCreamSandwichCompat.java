/*
 * ICS-level overrides for scroll checks, the action bar home button and screen size. getScreenSize
 * uses the current activity's default display. For the real size it looks up two Display methods
 * by reflection, using names from lookupNames built when the class loads. If any part of that
 * fails, it logs the error and falls back to the metrics-based size from ScreenUtils. Without
 * forceRealSize it uses Display.getSize.
 */
package fr.pcsoft.wdjava.compat;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.lang.reflect.Method;

public class IceCreamSandwichCompat extends HoneycombCompat
{
  // Chaînes chiffrées utilisées par les méthodes ci-dessous
  private static final String[] lookupNames = new String[]{
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

  @Override
  public final boolean canScrollVertically(View view, int direction)
  {
    return view.canScrollVertically(direction);
  }

  @Override
  public Point getScreenSize(boolean forceRealSize)
  {
    // With no current activity the point stays at 0,0.
    Point size = new Point();
    Activity activity = ActivityContext.getCurrentActivity();
    if (activity != null)
    {
      Display display = activity.getWindowManager().getDefaultDisplay();
      if (forceRealSize)
      {
        try
        {
          // lookupNames index 0 is the width getter and index 2 the height getter; index 1 only
          // labels the log entry in the catch.
          Method getRawWidth = Display.class.getMethod(lookupNames[0]);
          // The cast unboxes the reflected result; a null or non-Integer value throws and falls
          // into the catch.
          size.x = (Integer) getRawWidth.invoke(display);
          Method getRawHeight = Display.class.getMethod(lookupNames[2]);
          size.y = (Integer) getRawHeight.invoke(display);
        }
        catch (Exception e)
        {
          DebugLog.log(lookupNames[1], e);
          // En cas d'échec, récupération basique des dimensions de la fenêtre
          size = super.getScreenSize(forceRealSize);
        }
      }
      else
      {
        // Définition dimensions de la fenêtre
        display.getSize(size);
      }
    }
    return size;
  }

  @Override
  public void setHomeButtonEnabled(Activity activity, boolean enable)
  {
    // getActionBar returns null when the activity has no action bar, and in that case the call is
    // skipped.
    ActionBar ab = activity.getActionBar();
    if (ab != null)
    {
      ab.setHomeButtonEnabled(enable);
    }
  }

  @Override
  public final boolean canScrollHorizontally(View view, int direction)
  {
    return view.canScrollHorizontally(direction);
  }

  /**
   * XORs each char in place with a key chosen by index mod 5 (0x68, 0x55, 0x35, 0x45, 0x48) and
   * interns the result; e.g. index 6 uses 6 % 5 = 1, key 0x55.
   */
  private static String decodeString(char[] chars)
  {
    int n = chars.length;
    for (int i = 0; i < n; i++)
    {
      char _char = chars[i];
      switch (i % 5)
      {
        case 0:
          _char ^= 0x68;
          break;

        case 1:
          _char ^= 0x55;
          break;

        case 2:
          _char ^= 0x35;
          break;

        case 3:
          _char ^= 0x45;
          break;

        default:
          _char ^= 0x48;
          break;
      }
      chars[i] = _char;
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is first XORed with 0x48, the fifth key; longer input passes through
   * unchanged.
   */
  private static char[] prepareChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x48;
    }
    return chars;
  }
}
