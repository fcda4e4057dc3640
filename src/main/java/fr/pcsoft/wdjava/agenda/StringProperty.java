/*
 * Base for properties holding a single string, converted by the shared string converter,
 * defaulting to the empty string and copied to and from a WDObjet as a string. It counts as empty
 * when the value is null or empty, so a new property without data starts empty.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

abstract class StringProperty extends ValueProperty<String>
{
   @Override
   public boolean isEmpty()
   {
      return StringUtils.isNullOrEmpty(getValue());
   }

   @Override
   public void writeTo(WDObjet p_objet)
   {
      setValue(p_objet.getString());
   }

   protected StringProperty()
   {
      super();
   }

   public StringProperty(String v_data, ItemContext v_properties)
   {
      super(v_data, v_properties);
   }

   @Override
   protected void readFrom(WDObjet p_objet)
   {
      EWDPropriete l_prop = getPropertyType();
      if (l_prop != null)
         p_objet.setProp(l_prop, getValue());
   }

   @Override
   protected Converter<String> getConverter()
   {
      return WDICalendar.STRING_CONVERTER;
   }

   @Override
   protected String createDefault()
   {
      return "";
   }

}
