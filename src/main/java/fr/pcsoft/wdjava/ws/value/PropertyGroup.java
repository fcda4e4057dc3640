/*
 * Composite SOAP value: an ordered list of ValueAccessor entries, each identified by its type name
 * and exposed to the serializer through getPropertyCount, getProperty and getPropertyInfo.
 * matchesValue maps incoming SOAP objects onto the entries by name, and setWDValue pushes
 * application values in. Entries can be looked up, counted, inserted or replaced by name or rank.
 * The constructor's size marks how many leading entries are declared; reset keeps and resets those
 * and removes any appended later.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugLog;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IndexedCollection;
import fr.pcsoft.wdjava.ws.tree.GroupNode;
import fr.pcsoft.wdjava.ws.tree.Node2;
import fr.pcsoft.wdjava.ws.tree.SchemaElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ksoap2clone.serialization.KvmSerializable;
import org.ksoap2clone.serialization.PropertyInfo;

public class PropertyGroup extends ValueBase implements KvmSerializable, Cloneable {
   /**
    * Diagnostic texts: index 0 for bad ranks, 1 for unsupported input in matchesValue, 2 for
    * entries without a name.
    */
   private static final String[] messages = {
         decodeChars(toKeyChars("")),
         decodeChars(toKeyChars("")),
         decodeChars(toKeyChars(""))};
   private static final Class type = PropertyGroup.class;
   /**
    * Entries in order; several may share a name when a repeated element was matched. The list is
    * null only after init.
    */
   protected ArrayList<ValueAccessor> properties = null;
   protected String namespace = null;
   /**
    * Number of leading entries set up at construction; reset keeps exactly this many.
    */
   private int declaredSize = 0;
   /**
    * Schema group consulted by matchesValue to create entries for names that are not already
    * present; init clears it.
    */
   public GroupNode owner = null;
   /**
    * Returned by isNull. Adding, inserting, matching and setWDValue reset it to false, and only
    * setModified sets it to true.
    */
   public boolean modified = false;
   
   @Override
   public boolean isReadOnly() {
      return false;
   }
   
   @Override
   public boolean matchesValue(Object inValue) {
      this.modified = false;
      // The other group's list is shared by reference, so later edits to either group show in
      // both.
      if (inValue instanceof PropertyGroup) {
         this.properties = ((PropertyGroup) inValue).properties;
         return true;
      }
      if (inValue instanceof KvmSerializable) {
         KvmSerializable aSoapObject = (KvmSerializable) inValue;
         // One flag per entry present before matching. Entries appended during the loop fall
         // beyond its length, so they are never reused.
         boolean[] matched = new boolean[this.properties.size()];
         PropertyInfo propertyInfo = new PropertyInfo();
         int propertyCount = aSoapObject.getPropertyCount();
         boolean found = false;
         for (int i = 0; i < propertyCount; i++) {
            ValueAccessor valueAccessor = null;
            aSoapObject.getPropertyInfo(i, null, propertyInfo);
            String myName = propertyInfo.getName();
            // Each incoming property goes to the first entry of the same name not yet matched. For
            // example, entries [a, a, b] and input a, a, a fill slots 0 and 1, and the third a
            // becomes a reset copy of slot 0 appended at the end.
            int indexOfProperty = indexOfProperty(myName, 0, false);
            if (indexOfProperty >= 0) {
               // skip the properties of that name already filled by an earlier value
               int j = indexOfProperty;
               while (j >= 0 && ((j >= matched.length) || matched[j])) {
                  j = indexOfProperty(propertyInfo.getName(), j + 1, false);
               }
               
               if (j >= 0) {
                  valueAccessor = getPropertyAt(j);
                  if (j < matched.length) {
                     matched[j] = true;
                  }
               } else {
                  valueAccessor = getPropertyAt(indexOfProperty).copy();
                  valueAccessor.reset();
                  addProperty(valueAccessor);
               }
            }
            if (valueAccessor != null) {
               if (!valueAccessor.matchesValue(aSoapObject.getProperty(i))) {
                  // An entry that rejects its value is skipped and does not count toward found.
                  continue;
               }
            } else {
               // No entry has that name, so a lone property is treated as a wrapper and its
               // content is matched against this group instead.
               if (propertyCount == 1) {
                  return matchesValue(aSoapObject.getProperty(0));
               }
               if (this.owner == null) {
                  continue;
               }
               // Otherwise the owner schema is asked for a child of that name. An entry is created
               // from the resolved type, named after the child and appended. Names with no owner,
               // no child or an empty type are skipped.
               SchemaElement child = this.owner.getChild(myName);
               if (child == null) {
                  continue;
               }
               Node2 resolve = child.resolve();
               if (resolve == null || resolve.isEmpty()) {
                  continue;
               }
               valueAccessor = resolve.createValue();
               valueAccessor.setText(child.getName());
               valueAccessor.matchesValue(aSoapObject.getProperty(i));
               addProperty(valueAccessor);
            }
            found = true;
         }
         // True when at least one property was taken into the group.
         return found;
      }
      if (inValue instanceof Vector) {
         Vector vecValue = (Vector) inValue;
         // Only the first element of a Vector is matched; an empty Vector returns false.
         if (!vecValue.isEmpty()) {
            return matchesValue(vecValue.get(0));
         }
         return false;
      }
      DebugLog.fail(messages[1]);
      return false;
   }
   
   /**
    * Walks from the end so that removals don't shift the indices still to be visited; every entry
    * with that name is removed.
    */
   public void removeByName(String tagName) {
      ArrayList<ValueAccessor> list = this.properties;
      int i = list.size() - 1;
      while (i >= 0) {
         ValueAccessor valueAccessor = list.get(i);
         if (valueAccessor.getTypeName().equals(tagName)) this.properties.remove(i);
         i--;
      }
   }
   
   /**
    * A rank outside the list is ignored; the value must be a ValueAccessor, or the cast throws.
    */
   public void setProperty(int rank, Object value) {
      if (properties != null && rank >= 0 && rank < properties.size()) {
         properties.set(rank, (ValueAccessor)value);
      }
   }
   
   /**
    * Size 0 builds a list with default capacity, otherwise one with that capacity. Either way the
    * list starts empty, and declaredSize records the size for reset.
    */
   public PropertyGroup(int size) {
      if (size == 0) {
         properties = new ArrayList<>();
      } else {
         properties = new ArrayList<>(size);
      }
      declaredSize = size;
   }
   
   /**
    * Returns the entry's serialized value, not the entry itself; a rank out of range throws from
    * the list.
    */
   @Override
   public Object getProperty(int rank) {
      return properties != null ? properties.get(rank).getValue() : null;
   }
   
   /**
    * Looks on this level first. On a miss, it searches only inside the first entry, and only when
    * that entry is a nested group, so a wrapper holding one inner group still finds the inner
    * names.
    */
   public ValueAccessor findProperty(String tagName, boolean checkAttr) {
      int pos = indexOfProperty(tagName, 0, checkAttr);
      if (pos >= 0) {
         return getPropertyAt(pos);
      } else {
         boolean ok = !properties.isEmpty();
         if (ok) {
            ValueAccessor valueAccessor = properties.get(0);
            if (valueAccessor instanceof PropertyGroup) {
               return ((PropertyGroup)valueAccessor).findProperty(tagName, checkAttr);
            }
         }
         return null;
      }
   }
   
   /**
    * An indexed collection is spread only when this group holds exactly one entry and the
    * collection is not empty. Element 0 goes to that entry. If the entry is a scalar (read-only),
    * each further element is set on a copy of the previous entry and appended, so three elements
    * give three entries.
    */
   @Override
   public void setWDValue(WDObjet wdValue) {
      modified = false;
      IndexedCollection array = wdValue.checkType(IndexedCollection.class);
      int size = 0;
      if (array != null) {
         if (getPropertyCount() == 1 && array.getCount() > 0) {
            ValueAccessor val = getPropertyAt(0);
            val.setWDValue(array.getElementAt(0));
            if (val != null && val.isReadOnly()) {
               ValueAccessor newVal = val;
               for (int i = 1; i < array.getCount(); i++) {
                  newVal = newVal.copy();
                  newVal.setWDValue(array.getElementAt(i));
                  addProperty(newVal);
               }
            }
         }
      } else {
         // Without a collection, a single scalar entry takes the whole value, while a single
         // nested group is left untouched. With several entries, each is looked up in the value by
         // its own name, and entries with no matching element keep their contents.
         int atomCount = getPropertyCount();
         if (atomCount == 1) {
            ValueAccessor val = getPropertyAt(0);
            if (val != null && val.isReadOnly()) {
               val.setWDValue(wdValue);
            }
         } else {
            while (size < atomCount) {
               ValueAccessor val = getPropertyAt(size);
               if (val != null) {
                  WDObjet newVal = wdValue.getElement(val.getTypeName());
                  if (newVal != null) {
                     val.setWDValue(newVal);
                  }
               }
               size++;
            }
         }
      }
   }
   
   @Override
   public WDObjet getWDValue() {
      // Only a single-entry group passes on its entry's application value; any other count yields
      // a new WDChaine.
      return properties.size() == 1 ? properties.get(0).getWDValue() : new WDChaine();
   }
   
   public void insertProperty(ValueAccessor val, int pos) {
      modified = false;
      DebugLog.assertNotNull(val.getTypeName(), messages[2]);
      // The position is clamped to the range 0 to size. For example, -3 inserts at the front, and
      // 99 in a list of 4 appends.
      properties.add(Math.max(0, Math.min(pos, properties.size())), val);
   }
   
   public void replaceProperty(ValueAccessor valType, int rank) {
      boolean ok = properties != null && rank >= 0 && rank < properties.size();
      DebugLog.assertTrue(ok, messages[0]);
      if (ok) {
         // A replacement with an empty name takes the name of the entry it replaces, so name
         // lookups still find that slot; an out-of-range rank only triggers the assertion.
         if (valType.getTypeName().equals("")) {
            valType.setText(properties.get(rank).getTypeName());
         }
         properties.set(rank, valType);
      }
   }
   
   /**
    * Returns the first rank at or after from whose name equals tagName, or -1. With checkAttr set,
    * entries whose isNull is true are passed over; for a nested group that means its modified flag
    * is set.
    */
   public int indexOfProperty(String tagName, int from, boolean checkAttr) {
      int length = properties.size();
      ValueAccessor current;
      while (true) {
         if (from < length) {
            current = properties.get(from);
            if (!current.getTypeName().equals(tagName)) {
               from++;
               continue;
            }
            if (!checkAttr) {
               break;
            }
            if (!current.isNull()) {
               break;
            }
            from++;
         } else {
            return -1;
         }
      }
      return from;
   }
   
   public void addProperty(ValueAccessor val) {
      modified = false;
      DebugLog.assertNotNull(val.getTypeName(), messages[2]);
      properties.add(val);
   }
   
   /**
    * A group counts as null only after setModified(true), and only until the next add, insert,
    * match or setWDValue.
    */
   @Override
   public boolean isNull() {
      return modified;
   }
   
   @Override
   public boolean isDefault() {
      // True only when every entry is still default; an empty or absent list counts as not
      // default.
      if (properties != null && !properties.isEmpty()) {
         int length = properties.size();
         for (int j = 0; j < length; j++) {
            if (!properties.get(j).isDefault()) {
               return false;
            }
         }
         return true;
      }
      return false;
   }
   
   @Override
   public int getPropertyCount() {
      return properties != null ? properties.size() : 0;
   }
   
   @Override
   public Class getValueClass() {
      return type;
   }
   
   /**
    * Counts the entries with that name by restarting the search one past each hit; checkAttr skips
    * null entries, as in indexOfProperty.
    */
   public int countProperties(String tagName, boolean checkAttr) {
      int count = 0;
      int rank = indexOfProperty(tagName, 0, checkAttr);
      while (rank >= 0) {
         count++;
         rank = indexOfProperty(tagName, rank + 1, checkAttr);
      }
      
      return count;
   }
   
   @Override
   public void reset() {
      // The iterator's remove allows entries to be dropped during the walk. For example, a
      // declared size of 2 with 5 entries resets ranks 0 and 1 and removes ranks 2 to 4.
      if (properties != null) {
         Iterator<ValueAccessor> it = properties.iterator();
         int rank = 0;
         while (it.hasNext()) {
            ValueAccessor val = it.next();
            // the declared slots are reset, the ones added afterwards are dropped
            if (rank < declaredSize) {
               val.reset();
            } else {
               it.remove();
            }
            rank++;
         }
      }
   }
   
   @Override
   public void getPropertyInfo(int rank, Hashtable properties, PropertyInfo info) {
      // The namespace is written only when one is set; otherwise any earlier value in info is
      // kept. Bit 0 of flags is set for a default entry and cleared otherwise, and the other bits
      // are left as they were.
      if (this.properties != null && rank >= 0 && rank < this.properties.size()) {
         ValueAccessor val = this.properties.get(rank);
         info.name = val.getTypeName();
         info.type = val.getValueClass();
         if (namespace != null) {
            info.namespace = namespace;
         }
         if (val.isDefault()) {
            info.flags = (info.flags | 1);
         } else {
            info.flags = (info.flags & 0xFFFFFFFE);
         }
      }
   }
   
   /**
    * A deeper teardown than reset: each entry is init'ed, the list is dropped to null and the
    * owner is cleared. Afterwards getPropertyCount reports 0 and getProperty returns null.
    */
   @Override
   public void init() {
      super.init();
      if (properties != null) {
         for (ValueAccessor val : properties) {
            val.init();
         }
         
         this.properties.clear();
         properties = null;
      }
      
      owner = null;
   }
   
   @Override
   public Object clone() throws CloneNotSupportedException {
      PropertyGroup clone = null;
      
      try {
         clone = (PropertyGroup) super.clone();
         if (properties != null) {
            // The list is copied and each slot is replaced by its entry's copy(), so replacing
            // entries in the clone leaves the original's list unchanged. The namespace, owner and
            // flags are carried over by the shallow clone.
            clone.properties = (ArrayList<ValueAccessor>) properties.clone();
            
            for (int rank = 0, size = properties.size(); rank < size; rank++) {
               clone.properties.set(rank, properties.get(rank).copy());
            }
         }
      } catch (CloneNotSupportedException e) {
         throw e;
      }
      return clone;
   }
   
   public final void setModified(boolean value) {
      this.modified = value;
   }
   
   /**
    * When the rank is out of range, or after init, the assertion fires and null is returned.
    */
   public ValueAccessor getPropertyAt(int rank) {
      boolean ok = properties != null && rank >= 0 && rank < properties.size();
      DebugLog.assertTrue(ok, messages[0]);
      return ok ? properties.get(rank) : null;
   }
   
   public void setNamespace(String namespace) {
      this.namespace = namespace;
   }
   
   /**
    * Returns the namespace set by setNamespace, which getPropertyInfo also writes into each
    * PropertyInfo.
    */
   @Override
   public final String getName() {
      return this.namespace;
   }
   
   public final void setOwner(GroupNode group) {
      this.owner = group;
   }
   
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
         
         chars[j] = (char) (chars[j] ^ (keyIndex % 5 != 0 ? keyIndex % 5 != 1 ? keyIndex % 5 != 2 ? keyIndex % 5 != 3 ? 108 : 1 : 43 : 46 : 77));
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
      if (chars.length < 2) chars[0] = (char)(chars[0] ^ 108);
      return chars;
   }
   
   @Override
   public Object getValue() {
      // Returns the group itself, so a nested group reaches the serializer as a KvmSerializable.
      return this;
   }
}
