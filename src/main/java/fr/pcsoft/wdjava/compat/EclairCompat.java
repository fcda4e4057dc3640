/*
 * Eclair-level overrides of ScreenUtils hooks that call platform APIs directly instead of the base
 * class's reflective or fixed fallbacks, covering drawable creation, foreground services and
 * multi-touch pointer counts.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Notification;
import android.app.Service;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class EclairCompat extends ScreenUtils
{
  @Override
  public Drawable newDrawable(Drawable.ConstantState state, Resources res)
  {
    return state.newDrawable(res);
  }

  @Override
  public void stopForeground(Service context, int id)
  {
    // A negative id keeps the notification because false is passed to stopForeground; any id of 0
    // or more removes it, e.g. id 3 passes true.
    context.stopForeground(id >= 0);
  }

  @Override
  public void startForeground(Service context, int id, Notification notification)
  {
    context.startForeground(id, notification);
  }

  @Override
  public int getPointerCount(MotionEvent event)
  {
    return event.getPointerCount();
  }
}
