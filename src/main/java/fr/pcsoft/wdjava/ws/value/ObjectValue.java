/*
 * Base for scalar values that keep their content in a WDObjet field. Subclasses fill wdValue and
 * format it in getValue, and toString reuses getValue.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.WDObjet;

public abstract class ObjectValue extends ScalarValue {
   
   protected WDObjet wdValue = null;
   
   @Override
   public void init() {
      // init releases the held object before dropping it, whereas reset below only drops the
      // reference.
      if (this.wdValue != null) {
         this.wdValue.release();
         this.wdValue = null;
      }
   }
   
   @Override
   public WDObjet getWDValue() {
      return this.wdValue;
   }
   
   @Override
   public Class getValueClass() {
      return getClass();
   }
   
   @Override
   public String toString() {
      return getValue().toString();
   }
   
   @Override
   public void reset() {
      this.wdValue = null;
   }
}
