/*
 * Base for single-valued entries, and the factory that picks the concrete class for a schema
 * ValueType. It tracks whether a value was ever supplied. defaulted starts true and is cleared by
 * setWDValue or matchesValue, which subclasses call first. isDefault reports the flag, and
 * PropertyGroup turns it into bit 0 of a property's flags.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.tree.TypeOrdinalMap;
import fr.pcsoft.wdjava.ws.tree.ValueType;

public abstract class ScalarValue extends ValueBase implements Cloneable {
   
   private boolean defaulted = true;
   
   protected ScalarValue() {
      super();
   }
   
   @Override
   protected Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
   
   public static final ScalarValue create(ValueType valueType) {
      // Uses the case number from TypeOrdinalMap. DOUBLE and DECIMAL both give DoubleValue, and
      // the two base-64 cases leave the switch and produce a BinaryValue. STRING, or any type left
      // at 0, falls to StringValue.
      switch (TypeOrdinalMap.ordinalMap[valueType.ordinal()]) {
         case 1:
            return new IntegerValue();
         case 2:
         case 3:
            return new DoubleValue();
         case 4:
            return new DateTimeValue();
         case 5:
            return new DateValue();
         case 6:
            return new TimeValue();
         case 7:
            return new LongValue();
         case 8:
            return new BooleanValue();
         case 9:
         case 10:
            break;
         case 11:
            return new DurationValue();
         default:
            return new StringValue();
      }
      
      return new BinaryValue();
   }
   
   @Override
   public void setWDValue(WDObjet wdValue) {
      defaulted = false;
   }
   
   @Override
   public boolean isDefault() {
      return defaulted;
   }
   
   @Override
   public boolean matchesValue(Object value) {
      defaulted = false;
      return true;
   }
   
   @Override
   public String getName() {
      return "";
   }
   
   @Override
   public boolean isNull() {
      return false;
   }
   
   /**
    * PropertyGroup.setWDValue relies on this to tell scalar entries, which it may replicate, from
    * nested groups.
    */
   @Override
   public boolean isReadOnly() {
      return true;
   }
}
