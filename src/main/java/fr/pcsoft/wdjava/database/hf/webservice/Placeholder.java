/*
 * Holds one marker found in a query's text: the name inside it, where it starts, how long it is,
 * and an optional value, which is defaultValue unless one is parsed. Its static key strings are
 * built once, when the class loads, by decode(toXorChars(...)).
 */
package fr.pcsoft.wdjava.database.hf.webservice;

final class Placeholder {
  
  static final String openKey = decode(toXorChars("")); 
  static final String defaultValue = decode(toXorChars(""));
  static final String closeKey = decode(toXorChars("")); 
  static final String sepKey = decode(toXorChars(""));
  static final String endKey = decode(toXorChars(""));
  
  String name = "";
  /**
   * Offset of the marker's first character in the query text.
   */
  int start;
  /**
   * Number of characters from the start offset through the closing brace, inclusive.
   */
  int length;
  String value;

  Placeholder() {
    start = 0;
    length = 0;
    value = defaultValue;
  }
  
  /**
   * XORs the first character with 123 only when the array has fewer than two characters; longer
   * input is returned as is.
   */
  private static char[] toXorChars(String value) {
    char[] keyChars = value.toCharArray();
    if(keyChars.length<2) {
      keyChars[0]=(char)(123^keyChars[0]);
    }
    return keyChars;
  }

  /**
   * XORs each character in place with a key picked by its index modulo 5; index 7 gives 7%5=2 and
   * so key 111. The result is interned.
   */
  private static String decode(char[] keyChars) {
    int length = keyChars.length;
    for(int i = 0; length>i; i++) {
      char c = keyChars[i];
      switch(i%5) { // 5 est ici la taille de key initial
        case 0:
          keyChars[i]=(char)(101^c);
          break;
        case 1:
          keyChars[i]=(char)(54^c);
          break;
        case 2:
          keyChars[i]=(char)(111^c);
          break;
        case 3:
          keyChars[i]=(char)(5^c);
          break;
        default:
          keyChars[i]=(char)(123^c);
      }
    }
    return new String(keyChars).intern();
  }
}
