/*
 * Base for calendar properties holding a contact, a name plus an address stored as a ContactValue.
 * Text passes through the shared contact converter, extractAddress reduces a raw value to its
 * address with a regular expression, and getProperties adds the name as a parameter before
 * delegating to the parent. readFrom copies the contact to a WDObjet as one string built by
 * toString, and writeTo parses the object's string back with the same converter.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class ContactProperty extends ValueProperty<ContactValue>
{
   /**
    * The first entry is compiled as a regular expression in extractAddress; the second is used as
    * the parameter key for the name in getProperties.
    */
   private static final String[] PATTERNS = new String[]{decode(prepareKey("")), decode(prepareKey(""))};
   
   @Override
   public ItemContext getProperties(ReadContext p_ctx)
   {
      if (value!=null && !StringUtils.isNullOrEmpty(value.getName()))
         putProperty(PATTERNS[1], value.getName());
      return super.getProperties(p_ctx);
   }
   
   protected static String extractAddress(String p_value)
   {
      String l_addr = WDICalendar.normalizeValue(p_value);
      Pattern l_p = Pattern.compile(PATTERNS[0]);
      Matcher l_m = l_p.matcher(l_addr);
      // Capture group 1 of the first match is the address; when nothing matches, the whole
      // normalized value is returned.
      return l_m.find() ? l_m.group(1) : l_addr;
   }

   public ContactProperty(String v_name, String v_address)
   {
      value = new ContactValue(v_name, v_address);
   }

   @Override
   protected Converter<ContactValue> getConverter()
   {
      return WDICalendar.CONTACT_CONVERTER;
   }

   @Override
   public String toString()
   {
      if (value != null)
      {
         String l_name = value.getName();
         String l_addr = value.getAddress();
         boolean b, n;
         b = !StringUtils.isNullOrEmpty(l_name);
         n = !StringUtils.isNullOrEmpty(l_addr);
         if (n && b)
            return l_name + '\t' + l_addr;
         if (n)
            return l_addr;
         if (b)
            return l_name;
      }
      return "";
   }

   @Override
   protected void readFrom(WDObjet p_objet)
   {
      EWDPropriete l_prop = getPropertyType();
      if (l_prop != null)
         p_objet.setProp(l_prop, toString());
   }

   protected ContactProperty()
   {

   }

   @Override
   public boolean isEmpty()
   {
      // Empty only when there is no value or when both name and address are null or empty.
      return (value == null ||
            StringUtils.isNullOrEmpty(value.getName()) && StringUtils.isNullOrEmpty(value.getAddress()));
   }

   @Override
   public void writeTo(WDObjet p_objet)
   {
      // Replaces the whole value, so the previous name and address are dropped even when the new
      // string has fewer fields.
      value = WDICalendar.CONTACT_CONVERTER.fromString(p_objet.getString());
   }

   private static String decode(char[] v_a)
   {
      for (int i = 0, l = v_a.length; l > i; i++)
      {
         char l_b = v_a[i];
         switch (i % 5)
         {
            case 1:
               l_b ^= 0x41;
               break;
            case 3:
               l_b ^= 0x0f;
               break;
            case 0:
               l_b ^= 0x51;
               break;
            case 4:
               l_b ^= 0x40;
               break;
            case 2:
               l_b ^= 0x73;
               break;
         }
         v_a[i] = l_b;
      }
      return new String(v_a).intern();
   }

   @Override
   protected ContactValue createDefault()
   {
      // No default contact: the no-argument parent constructor leaves value null, which isEmpty
      // and toString treat as empty.
      return null;
   }

   private static final char[] prepareKey(String p_a)
   {
      char[] l_r = p_a.toCharArray();
      if (l_r.length < 2)
         l_r[0] ^= 0x40;
      return l_r;
   }
}
