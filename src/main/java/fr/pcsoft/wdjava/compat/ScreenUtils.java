/*
 * Base of a chain of version-specific compatibility classes. getInstance reads the SDK level once,
 * builds the most specific subclass and caches it, and callers then invoke hooks on that object.
 * The base methods serve the oldest devices: some reach platform members by reflection using names
 * from lookupNames, several throw DetailedException naming the Android version they need, and the
 * rest do nothing or return false, 1 or null. Each subclass extends the one for the previous
 * level, except that SecureSettingCompat and LollipopCompat both extend JellyBeanMr1Compat.
 */
package fr.pcsoft.wdjava.compat;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.exception.DetailedException;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;

import java.io.File;
import java.lang.reflect.Field;

public class ScreenUtils
{
  // Chaînes chiffrées utilisées par les méthodes de compatibilité
  private static final String[] lookupNames = new String[]{
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")),
      decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};

  /**
   * Cached instance; null until the first getInstance call.
   */
  private static ScreenUtils instance = null;

  public final static ScreenUtils getInstance()
  {
    if (instance == null)
    {
      // Tests run from newest to oldest, so the first match is the highest supported level; e.g.
      // an SDK at or above the LOLLIPOP number but below NOUGAT gets LollipopCompat.
      int n = PlatformUtils.getSdkVersion();
      if (n >= AndroidVersion.NOUGAT.getNumero())
      {
        instance = new NougatCompat();
      }
      else if (n >= AndroidVersion.LOLLIPOP.getNumero())
      {
        instance = new LollipopCompat();
      }
      else if (n >= AndroidVersion.JELLY_BEAN_MR1.getNumero())
      {
        // Only this level gets SecureSettingCompat and its integer-setting mock location check;
        // LollipopCompat and NougatCompat do not extend it, so from Lollipop on the base
        // isMockLocationEnabled runs.
        instance = new SecureSettingCompat();
      }
      else if (n >= AndroidVersion.JELLY_BEAN.getNumero())
      {
        instance = new JellyBeanCompat();
      }
      else if (n >= AndroidVersion.ICE_CREAM_SANDWICH.getNumero())
      {
        instance = new IceCreamSandwichCompat();
      }
      else if (n >= AndroidVersion.HONEYCOMB.getNumero())
      {
        instance = new HoneycombCompat();
      }
      else if (n >= AndroidVersion.GINGERBREAD.getNumero())
      {
        instance = new GingerbreadCompat();
      }
      else if (n >= AndroidVersion.FROYO.getNumero())
      {
        instance = new FroyoCompat();
      }
      else if (n >= AndroidVersion.ECLAIR.getNumero())
      {
        instance = new EclairCompat();
      }
      else
      {
        // Below Eclair only the base behaviour is available.
        instance = new ScreenUtils();
      }
    }
    return instance;
  }

  /**
   * Fallback for levels without Service.startForeground: calls a boolean Service method found by
   * name with true, then posts the notification under id itself. If reflection fails, the error is
   * logged and nothing is posted.
   */
  public void startForeground(Service context, int id, Notification notification)
  {
    try
    {
      Service.class.getMethod(lookupNames[6], boolean.class).invoke(context, true);
    }
    catch (Exception e)
    {
      DebugLog.log(lookupNames[7], e);
      return;
    }

    // A null NotificationManager skips posting without an error.
    NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(lookupNames[5]);
    if (nm != null)
    {
      try
      {
        // FLAG_NO_CLEAR stops the user from dismissing the notification; the caller's Notification
        // object is modified.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        nm.notify(id, notification);
      }
      catch (Exception e)
      {
        throw e;
      }
    }
  }

  /**
   * Retourne les dimensions de la fenêtre de la page courante.
   * @return {@link Point} les dimensions de la fenêtre
   */
  public Point getScreenSize(boolean forceRealSize)
  {
    // With no current activity the point stays at 0,0.
    Point size = new Point();
    Activity activity = ActivityContext.getCurrentActivity();
    if (activity != null)
    {
      // Récupération dimensions de la fenêtre
      DisplayMetrics displayMetrics = new DisplayMetrics();
      // Width and height are the default display's metrics in pixels.
      activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      size.x = displayMetrics.widthPixels;
      size.y = displayMetrics.heightPixels;
    }
    return size;
  }

  public Drawable getSeekBarThumb(SeekBar sb)
  {
    try
    {
      // Reads a private AbsSeekBar field by name, because no public thumb getter exists before
      // Jelly Bean; setAccessible is needed to read a private field. Failure is logged and null is
      // returned.
      Field field = AbsSeekBar.class.getDeclaredField(lookupNames[1]);
      field.setAccessible(true);
      return (Drawable)field.get(sb);
    }
    catch (Exception e)
    {
      DebugLog.log(lookupNames[2], e);
    }

    return null;
  }

  public void configureRecorder(MediaRecorder mr, boolean audio)
  {
    // The output format must be set before the encoders, or MediaRecorder throws
    // IllegalStateException; audio is not used at this level.
    mr.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
    mr.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
    mr.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
  }

  public Drawable newDrawable(Drawable.ConstantState state, Resources res)
  {
    // res is ignored here; EclairCompat uses the resource-aware overload.
    return state.newDrawable();
  }

  /**
   * Mirror of startForeground: calls the same reflected method with false, then cancels the
   * notification posted under id.
   */
  public void stopForeground(Service context, int id)
  {
    try
    {
      Service.class.getMethod(lookupNames[6], boolean.class).invoke(context, false);
    }
    catch (Exception e)
    {
      DebugLog.log(lookupNames[7], e);
      return;
    }

    NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(lookupNames[5]);
    if (nm != null)
    {
      try
      {
        nm.cancel(id);
      }
      catch (Exception e)
      {
        throw e;
      }
    }
  }

  public void setInMutable(BitmapFactory.Options options, boolean flag) throws DetailedException
  {
    // HoneycombCompat overrides this; at lower levels the exception names Honeycomb as the level
    // required.
    throw new DetailedException(AndroidVersion.HONEYCOMB);
  }

  public String getNativeLibraryDir() throws DetailedException
  {
    // GingerbreadCompat overrides this; below it the exception names Gingerbread.
    throw new DetailedException(AndroidVersion.GINGERBREAD);
  }

  // Répertoire de l'application sur la carte SD amovible, null sans carte
  public String getSdCardPath() throws DetailedException
  {
    // The level is checked at run time because no subclass overrides this method.
    if (PlatformUtils.getSdkVersion() < AndroidVersion.KIT_KAT.getNumero())
      throw new DetailedException(AndroidVersion.KIT_KAT);
    File[] dirs = AppContext.getInstance().getContext().getExternalFilesDirs(null);
    // getExternalFilesDirs lists primary storage first, so index 1 is the first secondary volume;
    // e.g. a device with only primary storage gives a one-element array and null.
    return dirs.length > 1 && dirs[1] != null ? dirs[1].getPath() : null;
  }

  public boolean isMockLocationEnabled()
  {
    // Any non-empty value of the secure setting named by lookupNames[0] counts as enabled; a
    // missing setting gives null and so false.
    final String signature = Settings.Secure.getString(AppContext.getInstance().getContentResolver(), lookupNames[0]);
    return !TextUtils.isEmpty(signature);
  }

  /**
   * Protected so instances come only from getInstance or subclasses.
   */
  protected ScreenUtils()
  {
    super();
  }

  public <T> void executeTask(AsyncTask task, T... params)
  {
    // Plain execute(); HoneycombCompat switches to the thread-pool executor.
    task.execute(params);
  }

  public void setPluginEnabled(WebSettings webSet, boolean enable)
  {
    try
    {
      // Calls a boolean WebSettings method found by name; if it fails, the error is logged and the
      // setting stays as it was.
      WebSettings.class.getMethod(lookupNames[4], boolean.class).invoke(webSet, enable);
    }
    catch (Exception e)
    {
      DebugLog.log(lookupNames[3], e);
    }
  }

  public int getLayerType(View view) throws DetailedException
  {
    // Both layer-type methods need Honeycomb and throw at lower levels; HoneycombCompat overrides
    // them.
    throw new DetailedException(AndroidVersion.HONEYCOMB);
  }

  public void setLayerType(View view, int layerType, Paint paint) throws DetailedException
  {
    throw new DetailedException(AndroidVersion.HONEYCOMB);
  }

  /**
   * XORs each char in place with a key chosen by index mod 5 (0x55, 0x67, 0x23, 0x10, 0x14) and
   * interns the result; e.g. index 5 uses 5 % 5 = 0, key 0x55.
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
          _char ^= 0x55;
          break;

        case 1:
          _char ^= 0x67;
          break;

        case 2:
          _char ^= 0x23;
          break;

        case 3:
          _char ^= 0x10;
          break;

        default:
          _char ^= 0x14;
          break;
      }
      chars[i] = _char;
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is first XORed with 0x14, the fifth key; longer input passes through
   * unchanged.
   */
  private static char[] prepareChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x14;
    }
    return chars;
  }

  // Méthodes de compatibilité sans effet pour les anciennes versions d'Android.

  public int getPointerCount(MotionEvent event)
  {
    // Single-touch fallback that reports one pointer; EclairCompat returns the real count.
    return 1;
  }

  public File getCacheDirectory(Context context)
  {
    // null means no cache directory at this level; FroyoCompat returns the external cache
    // directory.
    return null;
  }

  public void clearElevation(Activity activity)
  {
    
  }

  public void setSoftwareLayer(View view)
  {
    
  }

  public void setHomeButtonEnabled(Activity activity, boolean enable)
  {
    
  }

  public boolean isHardwareMenuAvailable(Activity activity)
  {
    return false;
  }

  public boolean canScrollHorizontally(View view, int direction)
  {
    // Scroll checks report false before ICS, so callers see no scrollable content in either
    // direction.
    return false;
  }

  public boolean canScrollVertically(View view, int direction)
  {
    return false;
  }

  public void setHardwareLayer(View view)
  {
    
  }

  public void enableTransitionType(LayoutTransition layoutTransition, int level)
  {
    
  }

  public void disableTransitionType(LayoutTransition layoutTransition, int level)
  {
    
  }

  public void setStatusBarColor(Window window, int color)
  {
    
  }

  public void disableLayoutTransition(ViewGroup vg)
  {
    
  }

  public void setNavigationIcon(View view, Drawable icon)
  {
    
  }

  public void setFinishOnTouchOutside(Activity activity, boolean value)
  {
    
  }

  public void enableLayoutTransition(ViewGroup vg)
  {
    
  }

  // Fin méthodes de compatibilité

}
