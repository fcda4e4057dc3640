/*
 * Holds a time of day as a WDHeure. matchesValue fills it from SOAP input, setWDValue fills it
 * from an application value, and getValue formats it to text, giving "" when nothing is held.
 */
package fr.pcsoft.wdjava.ws.value;

import fr.pcsoft.wdjava.core.Base64Codec;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDHeure;

import java.util.Date;

import org.ksoap2clone.serialization.SoapObject;

public class TimeValue extends ObjectValue {
   
   @Override
   public void setWDValue(WDObjet wdValue) {
      super.setWDValue(wdValue);
      // A WDHeure is stored as its clone; other types go through Base64Codec.toTime.
      WDHeure time = wdValue.checkType(WDHeure.class);
      if (time == null) this.wdValue = Base64Codec.toTime(wdValue, true);
      else this.wdValue = time.getClone();
   }
   
   @Override
   public boolean matchesValue(Object inValue) {
      super.matchesValue(inValue);
      // A Date is converted. Null, or any value other than an empty SoapObject, is parsed from its
      // text, with null parsed as an empty string. An empty SoapObject yields a default WDHeure.
      if (inValue instanceof Date) {
         this.wdValue = new WDHeure(Base64Codec.convertTime((Date) inValue));
      } else if (!(inValue instanceof SoapObject) || ((SoapObject) inValue).getPropertyCount() != 0) {
         WDHeure value = new WDHeure();
         this.wdValue = Base64Codec.parseTime(inValue != null ? inValue.toString() : "", value);
      } else {
         this.wdValue = new WDHeure();
      }
      return true;
   }
   
   @Override
   public Object getValue() {
      return this.wdValue != null ? Base64Codec.formatTime((WDHeure) this.wdValue) : "";
   }
}
