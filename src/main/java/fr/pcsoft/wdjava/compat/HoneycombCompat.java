/*
 * Honeycomb-level overrides that set view layer types, manage layout transitions, set bitmap
 * mutability, control finishing on outside touch and run AsyncTasks in parallel through platform
 * APIs. They replace the base class's no-ops and its DetailedException throws. The LAYER_*
 * constants share their values with View's LAYER_TYPE_* constants and are passed straight to
 * View.setLayerType.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.exception.DetailedException;

public class HoneycombCompat extends GingerbreadCompat
{
  // Types de calque
  public static final int LAYER_NONE = 0;
  public static final int LAYER_SOFTWARE = 1;
  public static final int LAYER_HARDWARE = 2;

  @Override
  public void setHardwareLayer(View v)
  {
    v.setLayerType(LAYER_HARDWARE, null);
  }

  @Override
  public void setFinishOnTouchOutside(Activity activity, boolean finish)
  {
    activity.setFinishOnTouchOutside(finish);
  }

  @Override
  public void setInMutable(BitmapFactory.Options options, boolean flag) throws DetailedException
  {
    options.inMutable = flag;
  }

  @Override
  public void enableLayoutTransition(ViewGroup vg)
  {
    // Installs a new LayoutTransition only when none is set, so an existing one, together with any
    // transition types already enabled on it, is kept.
    if (vg.getLayoutTransition() == null)
    {
      vg.setLayoutTransition(new LayoutTransition());
    }
  }

  @Override
  public <T> void executeTask(AsyncTask task, T... params)
  {
    // Runs on the shared thread pool so tasks can run in parallel rather than on the serial
    // executor that plain execute() uses from Honeycomb on.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
  }

  @Override
  public void setSoftwareLayer(View v)
  {
    v.setLayerType(LAYER_SOFTWARE, null);
  }

  @Override
  public void disableLayoutTransition(ViewGroup vg)
  {
    vg.setLayoutTransition(null);
  }

  @Override
  public void setLayerType(View v, int layerType, Paint p) throws DetailedException
  {
    v.setLayerType(layerType, p);
  }

  @Override
  public int getLayerType(View v) throws DetailedException
  {
    return v.getLayerType();
  }
}
