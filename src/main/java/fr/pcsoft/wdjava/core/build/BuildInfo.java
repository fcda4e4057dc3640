/*
 * Builds a dotted version string from the BUILD resource group, looking up each part by a key held
 * in ENCODED_STRINGS. That key table is filled once at class load by passing each literal through
 * toXorChars and then decodeChars, so every read in getVersion sees the decoded, interned keys.
 */
package fr.pcsoft.wdjava.core.build;

import fr.pcsoft.wdjava.core.application.AppResources;
import fr.pcsoft.wdjava.core.application.ResourceKey;

public final class BuildInfo {
  private static final String[] ENCODED_STRINGS=new String[]{
    decodeChars(toXorChars("")),
    decodeChars(toXorChars("")),
    decodeChars(toXorChars("")),
    decodeChars(toXorChars("")),
    decodeChars(toXorChars("")),
    decodeChars(toXorChars(""))
  };

  public static String getVersion(){
    String sRet = new StringBuilder(8)
      .append(AppResources.getString(ResourceKey.BUILD,ENCODED_STRINGS[0],""))
      .append('.')
      .append(AppResources.getString(ResourceKey.BUILD,ENCODED_STRINGS[4],""))
      .append('.')
      .append(AppResources.getString(ResourceKey.BUILD,ENCODED_STRINGS[1],""))
      .append('.')
      .append(AppResources.getString(ResourceKey.BUILD,ENCODED_STRINGS[5],""))
      .toString();
    if(AppResources.getBoolean(ResourceKey.BUILD,ENCODED_STRINGS[3],false))
      sRet+=ENCODED_STRINGS[2];
    return sRet;
  }

  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars){
    int nLength = chars.length;
    for(int i=0;i<nLength;i++){
      char c = chars[i];
      char key;
      // The index modulo 5 selects the key, so the five keys repeat along the array; index 7 gives
      // 7 % 5 = 2 and uses 77. The default label shares case 4 and is never reached because i is
      // never negative.
      switch(i%5){
        default:
        case 4: key = 81; break;
        case 0: key = 100; break;
        case 1: key = 53; break;
        case 2: key = 77; break;
        case 3: key = 46; break;
      }
      // Writes back into the same array, so the caller's char[] is changed in place before the
      // String copy is made.
      chars[i]=(char)(c^key);
    }
    // Interning returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }

  /**
   * Turns the literal into a char array for decodeChars; when the array holds fewer than two
   * characters, its first character is first XORed with 81, the key decodeChars uses at position
   * 4.
   */
  private static char[] toXorChars(String s){
    char[] chars = s.toCharArray();
    if(chars.length<2)
      chars[0]^=81;
    return chars;
  }
}
