/*
 * Selects the Reader or Writer implementation for a transfer mode given as an int.
 * MODE_UNSUPPORTED always throws SerializeException with the message looked up by
 * ENCODED_MESSAGES. MODE_JSON yields the JSON classes, and every other value, MODE_DEFAULT
 * included, falls to the default branch. The message key is decoded once at class load with the
 * same XOR scheme used elsewhere, but with this class's own key cycle.
 */
package fr.pcsoft.wdjava.core.serialization;

import fr.pcsoft.wdjava.core.serialization.json.JsonReader;
import fr.pcsoft.wdjava.core.serialization.json.JsonWriter;
import fr.pcsoft.wdjava.core.serialization.binary.BinaryWriter;
import fr.pcsoft.wdjava.core.serialization.binary.JsonDeserializable;
import fr.pcsoft.wdjava.core.resources.Messages;

public class SerializerFactory {
  /**
   * The modes are compared by exact equality in the switches, not as bit masks, so a combined
   * value such as 512 | 1024 = 1536 takes the default branch.
   */
  public static final int MODE_UNSUPPORTED = 256;
  public static final int MODE_DEFAULT     = 512;
  public static final int MODE_JSON        = 1024;
  
  private static final String ENCODED_MESSAGES=decodeChars(toXorChars(""));
  
  /**
   * For example, createReader(512) and createReader(7) both return a new JsonDeserializable, while
   * createReader(1024) returns a new JsonReader. Each call creates a fresh instance.
   */
  public final static Reader createReader(int modeTransfert) throws SerializeException{
    switch(modeTransfert){
    case MODE_UNSUPPORTED:
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES));
    case MODE_JSON:
      return new JsonReader();
    default:
      return new JsonDeserializable();
    }
  }
  
  /**
   * Mirrors createReader: 1024 gives a new JsonWriter, 256 throws, and any other value gives a new
   * BinaryWriter.
   */
  public final static Writer createWriter(int modeTransfert) throws SerializeException{
    switch(modeTransfert){
    case MODE_UNSUPPORTED:
      throw new SerializeException(Messages.getMessage(ENCODED_MESSAGES));
    case MODE_JSON:
      return new JsonWriter();
    default:
      return new BinaryWriter();
    }
  }
  
  // XOR-decodes the characters with a cycle of five keys
  private static String decodeChars(char[] chars){
    int nLength = chars.length;
    for(int i=0;i<nLength;i++){
      char c = chars[i];
      char key;
      // Index 6 gives 6 % 5 = 1 and key 62. The default label is unreachable for non-negative
      // indexes.
      switch(i%5){
        case 0: key = 86; break;
        case 1: key = 62; break;
        case 2: key = 33; break;
        case 3: key = 56; break;
        default:
        case 4: key = 16; break;
      }
      chars[i]=(char)(c^key);
    }
    return new String(chars).intern();
  }

  /**
   * Same preparation as in the other classes, but with 16, this class's position-4 key, applied to
   * the first character of an array shorter than two.
   */
  private static char[] toXorChars(String s){
    char[] chars = s.toCharArray();
    if(chars.length<2)
      chars[0]^=16;
    return chars;
  }
}
