/*
 * Gingerbread-level override that reports the application's native library directory instead of
 * throwing DetailedException like the base ScreenUtils.
 */
package fr.pcsoft.wdjava.compat;

import android.content.pm.ApplicationInfo;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.exception.DetailedException;

public class GingerbreadCompat extends FroyoCompat
{
  @Override
  public String getNativeLibraryDir() throws DetailedException
  {
    ApplicationInfo appInfo = AppContext.getInstance().getContext().getApplicationInfo();
    // Falls back to an empty string when the context yields no ApplicationInfo.
    return appInfo != null ? appInfo.nativeLibraryDir : "";
  }
}
