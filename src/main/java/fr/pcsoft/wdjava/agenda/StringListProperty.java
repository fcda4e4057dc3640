/*
 * Base for list properties of strings. Text conversion goes through the comma-delimited parent
 * with the shared string converter, while exchange with a WDObjet uses its own separator. readFrom
 * joins the items with listSeparator, and writeTo splits the object's string with
 * StringUtils.splitList and appends each piece through add. writeTo adds to the current items
 * rather than replacing them.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

abstract class StringListProperty extends DelimitedListProperty<String>
{
   /**
    * Separator placed between items when the list is copied to an object.
    */
   private static final String listSeparator = decode(prepareKey(""));

   @Override
   protected void readFrom(WDObjet p_objet)
   {
      EWDPropriete l_p = getPropertyType();
      if (l_p != null)
      {
         StringBuilder l_sb = new StringBuilder();
         for (String l_s : items)
         {
            // The separator goes only between items: items a and b give a, separator, b, and an
            // empty list gives an empty string.
            if (l_sb.length() > 0)
               l_sb.append(listSeparator);
            l_sb.append(l_s);
         }
         p_objet.setProp(l_p, l_sb.toString());
      }
   }

   @Override
   public void writeTo(WDObjet p_objet)
   {
      String l_val = p_objet.getString();
      // Null or empty input leaves the items unchanged.
      if (StringUtils.isNullOrEmpty(l_val))
         return;
      String[] l_arr = StringUtils.splitList(l_val);
      if (l_arr != null && l_arr.length > 0)
      {
         for (String l_s : l_arr)
         {
            // Goes through add, so null pieces are dropped.
            add(l_s);
         }
      }
   }

   @Override
   protected Converter<String> getConverter()
   {
      return WDICalendar.STRING_CONVERTER;
   }

   public StringListProperty()
   {
   }

   public StringListProperty(String v_data, ItemContext v_properties)
   {
      super(v_data, v_properties);
   }

   private static final String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x03;
               break;
            case 3:
               l_b ^= 0x7b;
               break;
            case 0:
               l_b ^= 0x14;
               break;
            case 4:
               l_b ^= 0x68;
               break;
            case 2:
               l_b ^= 0x23;
               break;
         }
         v_a[i] = l_b;
      }
      return new String(v_a).intern();
   }

   private static final char[] prepareKey(String p_a)
   {
      char[] l_r = p_a.toCharArray();
      if (l_r.length < 2)
         l_r[0] ^= 0x68;
      return l_r;
   }
}
