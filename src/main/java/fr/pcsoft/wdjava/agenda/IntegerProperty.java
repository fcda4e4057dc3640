/*
 * Base for calendar properties holding an integer, converted to text by the shared integer
 * converter, starting at 0 and copied to and from a WDObjet as an int. It never reports itself
 * empty.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;

abstract class IntegerProperty extends ValueProperty<Integer>
{

   public IntegerProperty()
   {
   }

   @Override
   protected Integer createDefault()
   {
      return 0;
   }

   @Override
   protected Converter<Integer> getConverter()
   {
      return WDICalendar.INTEGER_CONVERTER;
   }

   @Override
   protected void readFrom(WDObjet p_objet)
   {
      EWDPropriete l_p = getPropertyType();
      // Skipped when the subclass maps to no object property.
      if (l_p != null)
         p_objet.setProp(l_p, getValue().intValue());
   }

   @Override
   public void writeTo(WDObjet p_objet)
   {
      setValue(p_objet.getInt());
   }

   protected IntegerProperty(String v_data, ItemContext v_properties)
   {
      super(v_data, v_properties);
   }

   @Override
   public boolean isEmpty()
   {
      return false;
   }
}
