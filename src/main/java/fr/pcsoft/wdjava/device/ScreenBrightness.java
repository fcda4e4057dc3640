/*
 * Reads and changes the system screen brightness through Settings.System and mirrors manual values
 * on the current window. setBrightness checks a permission first. It then either switches the
 * system to automatic mode and removes the window override, or stores a manual level scaled from a
 * percentage to 0–255. getBrightness and isAutoBrightness read the same settings back, and
 * setAutoBrightness combines them so that switching to manual keeps the current level.
 */
package fr.pcsoft.wdjava.device;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.PermissionException;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

public class ScreenBrightness
{

  /**
   * Passing this to setBrightness selects automatic mode instead of a level.
   */
  public static final  int  AUTO_BRIGHTNESS  =  -1;
  private static final int STATE_ON = 1;
  private static final int STATE_OFF = 0;
  /**
   * Mode setting: it is written as 1 for automatic and 0 for manual. By use, settingKeys holds the
   * level setting, a log tag and the permission checked before writing.
   */
  private static final String brightnessModeKey = decodeString(toKeyChars(""));
  private static final String[] settingKeys = {
      decodeString(toKeyChars("")),
      decodeString(toKeyChars("")),
      decodeString(toKeyChars(""))
  };

  public static final void setBrightness( int _value ) throws DeviceException {
    Context context = AppContext.getInstance().getContext();
    // Without a context the call does nothing and reports no error.
    if ( context == null ) {
      return;
    }

    try {
      AppContext.getInstance().checkPermissions( new String[] { settingKeys[2] } );
    } catch (PermissionException e) {
      // A permission failure surfaces as a DeviceException with code 101796 and the original
      // message.
      throw new DeviceException(101796, e.getMessage());
    }

    ContentResolver contentResolver = context.getContentResolver();
    WDFenetre window = (WDFenetre) WDAppelContexte.getContexte().getCurrentWindow();
    if ( _value == AUTO_BRIGHTNESS ) {
      // Below FROYO an automatic request changes nothing.
      if ( PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero() ) {
        Settings.System.putInt( contentResolver, brightnessModeKey, 1 );
        if ( window != null ) {
          Window appWindow = window.getActivite().getWindow();
          WindowManager.LayoutParams params = appWindow.getAttributes();
          // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system setting again.
          params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
          appWindow.setAttributes( params );
        }
      }
    }
    else {
      // percentage (0-100) to the system range (0-255)
      _value = (int) Math.round( Math.min( 255.0D, Math.max( 0.0D, _value * 2.55D ) ) );
      // The percentage has been scaled and clamped: 40 gives round(102.0) = 102, 150 clamps to 255
      // and -5 to 0. The mode is set to manual before the level is written.
      if ( PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero() ) {
        Settings.System.putInt( contentResolver, brightnessModeKey, 0 );
      }

      // The level is written even on versions where the mode cannot be set.
      Settings.System.putInt( contentResolver, settingKeys[0], _value );
      if ( window != null ) {
        Window appWindow = window.getActivite().getWindow();
        WindowManager.LayoutParams params = appWindow.getAttributes();
        // The window override takes a 0–1 fraction, so 102 becomes 0.4.
        params.screenBrightness = (float) _value / 255.0F;
        appWindow.setAttributes( params );
        // A new ScreenBrightnessResetListener is added on each manual call that has a current
        // window.
        window.ajouterEcouteurActivite( new ScreenBrightnessResetListener( window ) );
      }
    }

  }

  public static final boolean isAutoBrightness() {
    if (PlatformUtils.getSdkVersion() >= AndroidVersion.FROYO.getNumero()) {
      Context context = AppContext.getInstance().getContext();
      if (context == null) {
        return false;
      }

      ContentResolver contentResolver = context.getContentResolver();

      try {
        // Only a stored value of 1 means automatic; a missing setting is logged and treated as
        // manual.
        return Settings.System.getInt(contentResolver, brightnessModeKey) == 1;
      } catch (Settings.SettingNotFoundException e) {
        DebugLog.logError(settingKeys[1], e);
        return false;
      }
    }

    return false;
  }

  public static final int getBrightness() {
    Context context = AppContext.getInstance().getContext();
    if (context == null) {
      return -1;
    }

    int brightnessValue = -1;

    try {
      int rawBrightness = Settings.System.getInt(context.getContentResolver(), settingKeys[0]);
      // Converts 0–255 back to a percentage, so 102 gives round(40.0) = 40. The result is -1 when
      // there is no context or the setting is missing.
      brightnessValue = (int) Math.round(rawBrightness / 255.0D * 100.0D);
    } catch (Settings.SettingNotFoundException e) {
      return brightnessValue;
    }

    return brightnessValue;
  }

  public static final void setAutoBrightness(boolean enable) throws DeviceException {
    // Nothing happens when already in the requested mode. Turning automatic off rewrites the
    // current percentage, which setBrightness stores as a manual level.
    if (enable != isAutoBrightness()) {
      if (enable) {
        setBrightness(AUTO_BRIGHTNESS);
      } else {
        setBrightness(getBrightness());
      }

    }
  }

  // XOR-decodes an embedded string constant
  private static String decodeString(char[] key) {
    int length = key.length;

    for (int i = 0; length > i; ++i) {
      char c = key[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 98;
          break;
        case 1:
          mask = 59;
          break;
        case 2:
          mask = 35;
          break;
        case 3:
          mask = 115;
          break;
        default:
          mask = 74;
      }

      key[i] = ((char) (c ^ mask));
    }

    return (new String(key)).intern();
  }

  private static char[] toKeyChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4a;
    }

    return chars;
  }

}
