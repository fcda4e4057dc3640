/*
 * A PropertyGroup whose entries are items of one kind, made by the subclass through createItem and
 * filled from a SOAP payload. matchesValue first discards the current items. It then accepts a
 * PropertyGroup (handed to the parent, which shares that group's list), a KvmSerializable or a
 * Vector, building one item for each element that matches. Any other input logs a failure and
 * returns false. getValueClass reports the generic object class for the serializer.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.debug.DebugLog;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;

public abstract class ArrayPropertyGroup extends PropertyGroup implements KvmSerializable, Cloneable {
   private static final String errorTag = decodeChars(toKeyChars(""));
   
   @Override
   public boolean matchesValue(Object inValue) {
      clearItems();
      
      boolean ok = true;
      
      if (inValue instanceof PropertyGroup) {
         ok = super.matchesValue(inValue);
      } else if (inValue instanceof KvmSerializable) {
         KvmSerializable item = (KvmSerializable) inValue;
         
         int length = item.getPropertyCount();
         // A wrapper whose single property is a Vector is unwrapped, and the Vector is handled
         // instead; for example, an object holding [a, b] gives two items.
         if (length == 1 && item.getProperty(0) instanceof Vector) {
            return matchesValue(item.getProperty(0));
         }
         
         if (properties == null) properties = new ArrayList<>();
         
         // The whole object is first tried as one item. Only if that item rejects it are the
         // properties tried one by one, with each matching property becoming an item and
         // non-matching ones skipped.
         ValueAccessor firstVal = createItem();
         if (firstVal.matchesValue(inValue)) {
            properties.add(firstVal);
         } else {
            for (int i = 0; i < length; i++) {
               ValueAccessor val = createItem();
               if (val.matchesValue(item.getProperty(i))) {
                  properties.add(val);
               }
            }
         }
      } else if (inValue instanceof Vector) {
         
         if (properties == null) properties = new ArrayList<>();
         
         for (Object o : (Vector) inValue) {
            ValueAccessor val = createItem();
            if (val.matchesValue(o)) {
               properties.add(val);
            }
         }
      } else {
         DebugLog.fail(errorTag);
         ok = false;
      }
      
      return ok;
   }
   
   /**
    * Calls init on each item before clearing, then sets the list to null; every branch of
    * matchesValue except the PropertyGroup one recreates it.
    */
   private void clearItems() {
      if (properties != null) {
         for (ValueAccessor val : properties) {
            val.init();
         }
         properties.clear();
         properties = null;
      }
   }
   
   @Override
   public Class getValueClass() {
      return PropertyInfo.OBJECT_CLASS;
   }
   
   protected abstract ValueAccessor createItem();
   
   /**
    * @param chars the encoded char array.
    *
    * @return the decoded string.
    */
   private static String decodeChars(char[] chars) {
      // XORs each char with a key chosen by its index modulo 5 and returns the interned result;
      // the array passed in is overwritten.
      int length = chars.length;
      for (int j = 0, keyIndex = 0; length > j; j++, keyIndex += 1) {
         
         chars[j] = (char) (chars[j] ^ (keyIndex % 5 != 0 ? keyIndex % 5 != 1 ? keyIndex % 5 != 2 ? keyIndex % 5 != 3 ? 70 : 64 : 122 : 115 : 123));
      }
      
      return new String(chars).intern();
   }
   
   /**
    * @param key the key to convert.
    *
    * @return the char array to decode.
    */
   private static char[] toKeyChars(String key) {
      char[] chars = key.toCharArray();
      if (chars.length < 2) chars[0] = (char)(chars[0] ^ 70);
      return chars;
   }
   
   /**
    * Declared size 0 means PropertyGroup.reset removes every item instead of resetting any of
    * them.
    */
   public ArrayPropertyGroup() {
      super(0);
   }
}
