/*
 * Nougat override that asks the activity whether a hardware menu is available by reflecting on a
 * method whose name is held in lookupName. Any failure in the lookup, the call or the unboxing
 * yields false. decodeString and prepareChars use the same cycling XOR as the other compat
 * classes, with this class's own five keys.
 */
package fr.pcsoft.wdjava.compat;

import android.app.Activity;

import java.lang.reflect.Method;

public class NougatCompat extends LollipopCompat
{
  // Nom de méthode Java dynamique
  private static final String lookupName = decodeString(prepareChars(""));

  @Override
  public boolean isHardwareMenuAvailable(Activity activity)
  {
    try
    {
      Method method = activity.getClass().getMethod(lookupName);
      return (Boolean) method.invoke(activity);
    }
    catch (Exception e)
    {
    }
    return false;
  }

  /**
   * XORs in place with a key chosen by index mod 5 (0x33, 0x7f, 0x59, 0x38, 0x7c) and interns the
   * result; e.g. index 8 uses 8 % 5 = 3, key 0x38.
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
          _char ^= 0x33;
          break;

        case 1:
          _char ^= 0x7f;
          break;

        case 2:
          _char ^= 0x59;
          break;

        case 3:
          _char ^= 0x38;
          break;

        default:
          _char ^= 0x7c;
          break;
      }
      chars[i] = _char;
    }

    return new String(chars).intern();
  }

  /**
   * A one-character input is first XORed with 0x7c before decodeString runs.
   */
  private static char[] prepareChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x7c;
    }
    return chars;
  }
}
