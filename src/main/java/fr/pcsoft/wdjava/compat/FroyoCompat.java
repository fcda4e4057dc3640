/*
 * Froyo-level overrides of ScreenUtils that set plugin state through WebSettings.PluginState,
 * configure a recorder from a camcorder profile and return the external cache directory instead of
 * null.
 */
package fr.pcsoft.wdjava.compat;

import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.webkit.WebSettings;

import java.io.File;

public class FroyoCompat extends EclairCompat
{
  @Override
  public void setPluginEnabled(WebSettings webSet, boolean enable)
  {
    webSet.setPluginState(enable ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
  }

  @Override
  public void configureRecorder(MediaRecorder mr, boolean audio)
  {
    // Note the inversion: audio true selects QUALITY_LOW, audio false selects QUALITY_HIGH.
    mr.setProfile(CamcorderProfile.get(!audio ? CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW));
  }

  @Override
  public File getCacheDirectory(Context context)
  {
    return context.getExternalCacheDir();
  }
}
