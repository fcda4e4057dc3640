/*
 * Common base of value entries. It keeps the entry's name in text, which starts as an empty
 * string, is set by setText and is read by getTypeName. It also provides copy through
 * Object.clone. copy logs the exception and returns null when clone is refused; ScalarValue and
 * PropertyGroup implement Cloneable so the call succeeds.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.debug.DebugLog;

public abstract class ValueBase implements ValueAccessor {
   private static final String logTag = decodeChars(toKeyChars(""));
   protected String text = "";
   
   public ValueBase() {
      super();
   }
   
   @Override
   public ValueAccessor copy() {
      ValueAccessor copy = null;
      try {
         copy = (ValueAccessor) clone();
      } catch (CloneNotSupportedException e) {
         DebugLog.logException(logTag, e);
      }
      return copy;
   }
   
   @Override
   public final String getTypeName() {
      return text;
   }
   
   @Override
   public void init() {
      // Sets the name to null, unlike the empty string it starts with.
      text = null;
   }
   
   @Override
   public final void setText(String text) {
      this.text = text;
   }
   
   /**
    * XORs each char with a key chosen by its index modulo 5 and returns the interned result; the
    * array passed in is overwritten.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int j = 0, keyIndex = 0; length > j; j++, keyIndex++) {
         
         chars[j] = (char) (chars[j] ^ 
            (keyIndex % 5 != 0 ? keyIndex % 5 != 1 ? keyIndex % 5 != 2 ? keyIndex % 5 != 3 ? 17 : 72 : 104 : 69 : 85));
      }
      
      return new String(chars).intern();
   }
   
   private static char[] toKeyChars(String key) {
      char[] chars = key.toCharArray();
      if (chars.length < 2) chars[0] = (char)(chars[0] ^ 17);
      return chars;
   }
}
