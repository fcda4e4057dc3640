/*
 * Holds a date as a WDDate. matchesValue fills it from SOAP input, setWDValue fills it from an
 * application value, and getValue formats it to text, giving "" when nothing is held.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDDate;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class DateValue extends ObjectValue {
   
   @Override
   public boolean matchesValue(Object inValue) {
      super.matchesValue(inValue);
      // Unlike the date-time value, null is not handled on its own here: it reaches the parse
      // branch and is parsed as an empty string.
      if (inValue instanceof Date) {
         this.wdValue = new WDDate(Base64Codec.convertDate((Date) inValue));
      } else if (!(inValue instanceof SoapObject) || ((SoapObject) inValue).getPropertyCount() != 0) {
         // The fresh WDDate is passed to parseDate as its target, and whatever parseDate returns
         // becomes the held value.
         this.wdValue = new WDDate();
         WDDate value = (WDDate) this.wdValue;
         this.wdValue = Base64Codec.parseDate(inValue != null ? inValue.toString() : "", value);
      } else {
         this.wdValue = new WDDate();
      }
      return true;
   }
   
   @Override
   public void setWDValue(WDObjet newValue) {
      super.setWDValue(newValue);
      
      // A WDDate is stored as its clone; other types go through Base64Codec.toDate.
      WDDate date = newValue.checkType(WDDate.class);
      if (date == null) this.wdValue = Base64Codec.toDate(newValue, true, true);
      else this.wdValue = date.getClone();
   }
   
   @Override
   public Object getValue() {
      return this.wdValue != null ? Base64Codec.formatDate((WDDate) this.wdValue) : "";
   }
}
