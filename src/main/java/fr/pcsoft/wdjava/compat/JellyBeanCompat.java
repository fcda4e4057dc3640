/*
 * Jelly Bean overrides that pass transition-type switches to LayoutTransition and read the seek
 * bar thumb through the public getter instead of the reflective field access in ScreenUtils.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

public class JellyBeanCompat extends IceCreamSandwichCompat
{
  @Override
  public void enableTransitionType(LayoutTransition layoutTransition, int level)
  {
    // level is forwarded as the LayoutTransition transition type.
    layoutTransition.enableTransitionType(level);
  }

  @Override
  public void disableTransitionType(LayoutTransition layoutTransition, int level)
  {
    layoutTransition.disableTransitionType(level);
  }

  @Override
  public Drawable getSeekBarThumb(SeekBar sb)
  {
    return sb.getThumb();
  }
}
