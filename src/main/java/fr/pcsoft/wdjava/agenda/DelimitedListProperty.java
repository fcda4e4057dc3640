/*
 * Base for properties whose value is a comma-separated list: the data constructor parses items
 * with the subclass converter, and getValueText joins them back with the same separator.
 */
package fr.pcsoft.wdjava.agenda;

import java.util.LinkedList;
import java.util.List;

abstract class DelimitedListProperty<T> extends CalendarComponent<T>
{
   private static final char SEPARATOR    = ',';

   protected List<T>         items        = new LinkedList<T>();

   public void add(T v_item)
   {
      // Null items are ignored, so add never puts null in the list.
      if (v_item == null)
         return;
      items.add(v_item);
   }

   /**
    * @return the items
    */
   public List<T> getItems()
   {
      return items;
   }

   public DelimitedListProperty(String v_data, ItemContext v_properties)
   {
      this();
      properties = v_properties;

      // getConverter is a virtual call made during construction, so it runs before any subclass
      // field is initialized.
      for (Object l_item : WDICalendar.parseList(v_data, SEPARATOR, getConverter()))
         items.add((T) l_item);

   }

   public DelimitedListProperty()
   {
   }

   @Override
   public boolean isEmpty()
   {
      return items.isEmpty();
   }

   @Override
   public String getValueText()
   {
      return WDICalendar.formatList(items, SEPARATOR, getConverter());
   }

}
