/*
 * Holds a date-time as a WDDateHeure. matchesValue builds it from SOAP input, setWDValue builds it
 * from an application value, and getValue formats it back to text, giving "" when nothing is held.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDateHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class DateTimeValue extends ObjectValue {
   
   @Override
   public boolean matchesValue(Object inValue) {
      super.matchesValue(inValue);
      // A null input leaves no value, so getValue yields "". A Date is converted. Any other value
      // except an empty SoapObject is parsed from its text into a fresh WDDateHeure, and an empty
      // SoapObject gives a default WDDateHeure. Every case returns true.
      if (inValue == null) {
         this.wdValue = null;
      } else if (inValue instanceof Date) {
         this.wdValue = new WDDateHeure(Base64Codec.convertDateTime((Date) inValue));
      } else if (!(inValue instanceof SoapObject) || ((SoapObject) inValue).getPropertyCount() != 0) {
         WDDateHeure value = new WDDateHeure();
         this.wdValue = Base64Codec.parseDateTime(inValue.toString(), value);
      } else {
         this.wdValue = new WDDateHeure();
      }
      return true;
   }
   
   @Override
   public void setWDValue(WDObjet newValue) {
      super.setWDValue(newValue);
      
      // A value already of the date-time type is stored as its getClone copy; any other type is
      // converted through Base64Codec.toDateTime.
      WDDateHeure dateHeure = newValue.checkType(WDDateHeure.class);
      if (dateHeure == null) this.wdValue = Base64Codec.toDateTime(newValue, true, true);
      else this.wdValue = dateHeure.getClone();
   }
   
   @Override
   public Object getValue() {
      return this.wdValue != null ? Base64Codec.formatDateTime((WDDateHeure) this.wdValue) : "";
   }
}
