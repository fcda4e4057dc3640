/*
 * Reads battery state from the sticky battery broadcast and switches the veille mode of every open
 * window by whether the device is charging. applyVeille stores separate flags for the charging and
 * on-battery cases and pushes the one that matches the current power state to all windows through
 * applyVeilleToWindows. It keeps a broadcast receiver registered only while the two flags differ,
 * because only then does plugging or unplugging change the mode to apply.
 */
package fr.pcsoft.wdjava.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityContext;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WindowTemplate;

import java.util.Iterator;

public class ChargeMonitor
{
  /**
   * By use, index 1 is the filter action for the battery intent, indices 0, 2 and 3 are extras
   * read from that intent, and 4 and 5 are the actions the veille receiver listens for.
   */
  private static final String[] intentKeys = {

      decodeString( toKeyChars( "" ) ),
      decodeString( toKeyChars( "" ) ),
      decodeString( toKeyChars( "" ) ),
      decodeString( toKeyChars( "" ) ),
      decodeString( toKeyChars( "" ) ),
      decodeString( toKeyChars( "" ) )

  };

  private static final int STATUS_CHARGING_AC = 2;
  private static final int STATUS_CHARGING = 1;
  public static final int STATUS_DISCHARGING = 4;
  public static final int LEVEL_FULL = 1;
  public static final int LEVEL_LOW = 2;
  public static final int LEVEL_CRITICAL = 3;
  /**
   * Veille setting applied while charging and, below, while on battery; applyVeille chooses
   * between them by the current power state, and both start enabled.
   */
  static boolean chargingVeilleActive = true;
  static boolean batteryVeilleActive = true;
  /**
   * Non-null exactly while registered, which prevents double registration and double
   * unregistration.
   */
  private static BroadcastReceiver receiver = null;

  public static final boolean isCharging() {
    Context context = AppContext.getInstance().getContext();
    // Registering a null receiver returns the current sticky battery intent without subscribing to
    // later broadcasts.
    Intent intent = context.registerReceiver(null, new IntentFilter(intentKeys[1]));
    int status = intent.getIntExtra(intentKeys[0], -1);

    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
      return true;
    }

    return false;
  }

  public static final int getBatteryLevel() throws DeviceException {
    AppContext context = AppContext.getInstance();
    Intent intent = context.getContext().registerReceiver(null, new IntentFilter(intentKeys[1]));
    int batteryLevel = intent.getIntExtra(intentKeys[3], -1);
    int maxLevel = intent.getIntExtra(intentKeys[2], -1);
    // Both extras must be present (-1 is the missing default) and the scale must be positive. For
    // example, level 45 of scale 200 gives ceil(22.5) = 23 percent.
    if ((batteryLevel >= 0) && (maxLevel > 0)) {
      return (int) Math.ceil(batteryLevel / (float) maxLevel * 100.0F);
    }
    throw new DeviceException("");
  }

  public static final void applyVeille(boolean enable, int veille) {
    // Bit 0x2 selects the charging flag and bit 0x1 the battery flag, so 3 updates both; 0 changes
    // neither but still reapplies the current mode.
    if ((veille & 0x2) > 0) {
      chargingVeilleActive = enable;
    }
    if ((veille & 0x1) > 0) {
      batteryVeilleActive = enable;
    }
    Context context = ActivityContext.getCurrentActivity().getApplicationContext();
    applyVeilleToWindows(isDeviceCharging(context) ? chargingVeilleActive : batteryVeilleActive);
    // When the flags are equal, power changes make no difference, so the receiver is dropped.
    if (chargingVeilleActive != batteryVeilleActive) {
      registerVeilleReceiver(context);
    } else {
      unregisterVeilleReceiver(context);
    }
  }

  private static final void registerVeilleReceiver(Context context) {
    if (receiver == null) {
      receiver = new NetworkChangeReceiver();
      context.registerReceiver(receiver, new IntentFilter(intentKeys[5]));
      // One receiver instance is registered for both actions, so a single unregisterReceiver call
      // removes both.
      context.registerReceiver(receiver, new IntentFilter(intentKeys[4]));
    }
  }

  private static final void unregisterVeilleReceiver(Context context) {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }

  static final void applyVeilleToWindows(boolean enable) {
    AppContext context = AppContext.getInstance();
    // Nothing happens when the requested state already matches the application-wide flag. Each
    // window is cast to WDFenetre and updated before the flag is recorded.
    if (enable != context.isVeilleActive()) {
      Iterator<WindowTemplate> windows = context.getWindows();
      while (windows.hasNext()) {
        WDFenetre window = (WDFenetre) windows.next();
        window.setVeilleActive(enable);
      }
      context.setVeilleActive(enable);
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
          mask = 19;
          break;
        case 1:
          mask = 96;
          break;
        case 2:
          mask = 86;
          break;
        case 3:
          mask = 46;
          break;
        case 4:
          mask = 17;
          break;
        default:
          mask = 46;
      }

      key[i] = ((char) (c ^ mask));
    }

    return (new String(key)).intern();
  }

  private static char[] toKeyChars(String input) {
    char[] chars = input.toCharArray();
    if (chars.length < 2) {
      char first = chars[0];
      char mask = 17;
      chars[0] = ((char) (mask ^ first));
    }

    return chars;
  }

  public static boolean isDeviceCharging(Context context) {
    // From Marshmallow on, BatteryManager answers directly, and a missing service counts as not
    // charging.
    if (PlatformUtils.isAtLeast(AndroidVersion.MARSHMALLOW)) {
      BatteryManager batteryManager = context.getSystemService(BatteryManager.class);
      return batteryManager != null ? batteryManager.isCharging() : false;
    } else {
      Intent intent = context.registerReceiver(null, new IntentFilter(intentKeys[1]));
      int status = intent.getIntExtra(intentKeys[0], -1);
      // Status 2 counts as charging unless the plugged extra is 3 or 4; a missing plugged extra
      // defaults to 1, which counts as charging. Any other status returns true only when it equals
      // 1.
      if (status == 2) {
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
        return (plugged != 3 && plugged != 4);
      }
      return (status == 1);
    }
  }

}
