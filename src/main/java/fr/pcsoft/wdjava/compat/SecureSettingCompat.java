/*
 * Variant that ScreenUtils.getInstance picks only at the Jelly Bean MR1 level. It replaces the
 * string-based mock location check with a read of an integer secure setting. The setting name and
 * the log label come from lookupNames, built when the class loads with this class's own cycling
 * XOR keys.
 */
package fr.pcsoft.wdjava.compat;

import android.provider.Settings;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.debug.DebugLog;

public class SecureSettingCompat extends JellyBeanMr1Compat
{
  // Chaînes chiffrées utilisées par les méthodes ci-dessous
  private static final String[] lookupNames = new String[]{
      decodeString(prepareChars("")), decodeString(prepareChars(""))};

  @Override
  public boolean isMockLocationEnabled()
  {
    // Stays 0 when the setting is missing, so a SettingNotFoundException is logged and reported as
    // disabled; any non-zero value counts as enabled.
    int state = 0;
    try
    {
      state = Settings.Secure.getInt(AppContext.getInstance().getContentResolver(), lookupNames[1]);
    }
    catch (Settings.SettingNotFoundException e)
    {
      DebugLog.log(lookupNames[0], e);
    }
    return state != 0;
  }

  /**
   * XORs in place with a key chosen by index mod 5 (0x67, 0x71, 0x35, 0x10, 0x17) and interns the
   * result; e.g. index 4 uses key 0x17.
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
          _char ^= 0x67;
          break;

        case 1:
          _char ^= 0x71;
          break;

        case 2:
          _char ^= 0x35;
          break;

        case 3:
          _char ^= 0x10;
          break;

        default:
          _char ^= 0x17;
          break;
      }
      chars[i] = _char;
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is first XORed with 0x17 before decodeString runs.
   */
  private static char[] prepareChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x17;
    }
    return chars;
  }
}
